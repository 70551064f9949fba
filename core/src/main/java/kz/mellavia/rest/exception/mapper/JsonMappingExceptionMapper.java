/*
 * Maps a Jackson JsonMappingException, thrown when JSON cannot be bound to the target types, to a
 * 400 response through the shared JsonProcessingMapper flow, with error code common_0008.
 */
package kz.mellavia.rest.exception.mapper;

import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import kz.mellavia.model.ErrorCodes;

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class JsonMappingExceptionMapper extends JsonProcessingMapper implements ExceptionMapper<JsonMappingException> {

    @Inject
    public JsonMappingExceptionMapper(ErrorStackTraceProvider errorStackTraceProvider) {
        super(errorStackTraceProvider);
    }

    @Override
    public Response toResponse(JsonMappingException exception) {
        return getResponseForJsonExceptions(exception);
    }

    /**
     * Besides the shared result and message keys, puts the failing field's path at top level as
     * errorRelatedFields, for example items[2].name. The instanceof check guards the cast because
     * this hook receives a plain Exception.
     */
    @Override
    protected Map<String, Object> getSpecificResponseInfo(Map<String, Object> info, Exception exception) {
        putCommonErrorResponse(info, getErrorCode(), null);
        info.put("msg", ErrorCodes.getMessage(getErrorCode()));
        info.put("message", ErrorCodes.getMessage(getErrorCode()));

        if (exception instanceof JsonMappingException) {
            JsonMappingException jsonMappingException = (JsonMappingException) exception;

            List<JsonMappingException.Reference> path = jsonMappingException.getPath();
            info.put("errorRelatedFields", new String[]{referencePathToString(path)});
        }

        return info;
    }

    @Override
    protected String getErrorCode() {
        return "common_0008";
    }
}
