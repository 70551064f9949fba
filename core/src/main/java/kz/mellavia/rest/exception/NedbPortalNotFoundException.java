/*
 * Business exception with status 404 and one NOTFOUND error, code common_0002, whose message is
 * also the exception message.
 */
package kz.mellavia.rest.exception;

import java.util.Collections;

import javax.ws.rs.core.Response;

import kz.mellavia.model.ErrorCodes;
import kz.mellavia.model.ErrorResponse;
import kz.mellavia.model.error.ErrorType;

public class NedbPortalNotFoundException extends NedbPortalBusinessException {
    private static final String ERROR_CODE = "common_0002";
    /**
     * Looked up from ErrorCodes once, when the class is initialised, and reused by every instance.
     */
    private static final String ERROR_MESSAGE = ErrorCodes.getMessage(ERROR_CODE);

    public NedbPortalNotFoundException() {
        super(ERROR_MESSAGE);
        setStatus(Response.Status.NOT_FOUND);
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setCode(ERROR_CODE);
        errorResponse.setMessage(ERROR_MESSAGE);
        errorResponse.setErrorType(ErrorType.NOTFOUND);
        setErrors(Collections.singletonList(errorResponse));
    }
}
