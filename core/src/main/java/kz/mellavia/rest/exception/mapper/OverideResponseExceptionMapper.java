/*
 * Lets code end a request with a ready-made response: each OverrideResponseException is answered
 * with the Response it carries, with no logging and no change to the body.
 */
package kz.mellavia.rest.exception.mapper;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import kz.mellavia.rest.exception.OverrideResponseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class OverideResponseExceptionMapper implements ExceptionMapper<OverrideResponseException> {
    static Logger logger = LoggerFactory.getLogger(OverideResponseExceptionMapper.class);

    @Override
    public Response toResponse(OverrideResponseException exception) {
        return exception.getResponse();
    }
}
