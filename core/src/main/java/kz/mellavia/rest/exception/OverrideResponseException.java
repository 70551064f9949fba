/*
 * Unchecked exception carrying a ready-made JAX-RS Response; the field is transient, so
 * serialization drops it.
 */
package kz.mellavia.rest.exception;

import javax.ws.rs.core.Response;

public class OverrideResponseException extends RuntimeException {
    private transient Response response;
    public OverrideResponseException(Response response){
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
