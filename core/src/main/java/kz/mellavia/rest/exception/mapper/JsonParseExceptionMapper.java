/*
 * Maps a Jackson JsonParseException, raised for malformed JSON, to a 400 response through the
 * shared JsonProcessingMapper flow, with error code common_0007.
 */
package kz.mellavia.rest.exception.mapper;

import com.fasterxml.jackson.core.JsonParseException;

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
public class JsonParseExceptionMapper extends JsonProcessingMapper implements ExceptionMapper<JsonParseException> {

    @Inject
    public JsonParseExceptionMapper(ErrorStackTraceProvider errorStackTraceProvider) {
        super(errorStackTraceProvider);
    }

    @Override
    public Response toResponse(JsonParseException exception) {
        return getResponseForJsonExceptions(exception);
    }

    /**
     * Adds only the result block and the catalog text under both msg and message; unlike the
     * mapping case, no field path is attached at top level.
     */
    @Override
    protected Map<String, Object> getSpecificResponseInfo(Map<String, Object> info, Exception exception) {
        putCommonErrorResponse(info, getErrorCode(), null);
        info.put("msg", ErrorCodes.getMessage(getErrorCode()));
        info.put("message", ErrorCodes.getMessage(getErrorCode()));
        return info;
    }

    @Override
    protected String getErrorCode() {
        return "common_0007";
    }
}
