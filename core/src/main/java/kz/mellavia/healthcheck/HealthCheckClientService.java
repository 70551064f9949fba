/*
 * Sends a JSON request with the given URL, payload, HTTP verb and parameters, and returns the
 * JAX-RS response.
 */
package kz.mellavia.healthcheck;

import java.util.List;

import javax.ws.rs.core.Response;

import kz.mellavia.model.NameValueString;
import kz.mellavia.util.HttpVerbsEnum;

public interface HealthCheckClientService {

    Response callJsonClient(String url, Object payload, HttpVerbsEnum verb, List<NameValueString> parameters);
}
