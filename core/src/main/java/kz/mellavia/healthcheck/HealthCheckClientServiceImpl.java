package kz.mellavia.healthcheck;

import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import kz.mellavia.model.NameValueString;
import kz.mellavia.rest.RequestContext;
import kz.mellavia.util.HttpVerbsEnum;

/**
 * Calls the checked service over HTTP with a JAX-RS client. The parameters go as query
 * parameters, the payload as a JSON body, and the call is marked as a health check call.
 */
public class HealthCheckClientServiceImpl implements HealthCheckClientService {

    private Client client = ClientBuilder.newClient();

    @Override
    public Response callJsonClient(String url, Object payload, HttpVerbsEnum verb, List<NameValueString> parameters) {
        WebTarget target = client.target(url);
        if (parameters != null) {
            for (NameValueString parameter : parameters) {
                target = target.queryParam(parameter.getName(), parameter.getValue());
            }
        }
        String method = verb == null ? HttpVerbsEnum.GET.name() : verb.name();
        try {
            return target.request(MediaType.APPLICATION_JSON)
                    .header(RequestContext.HEADER_X_NEDB_APP, RequestContext.HEALTHCHECK_APP_NAME)
                    .method(method, payload == null ? null : Entity.json(payload));
        } catch (ProcessingException e) {
            // HealthCheck reads a ProcessingException as an unreadable answer; a failed call is
            // passed on with its cause, so a refused connection counts as a connection error.
            throw new IllegalStateException("Call to " + url + " failed", e);
        }
    }
}
