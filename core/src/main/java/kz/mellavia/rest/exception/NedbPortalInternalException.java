/*
 * Business exception for unexpected failures: it wraps a cause, sets status 500 and a single
 * UNEXPECTED error with code common_0005, whose message is also the exception message.
 */
package kz.mellavia.rest.exception;

import java.util.Collections;

import javax.ws.rs.core.Response;

import kz.mellavia.model.ErrorCodes;
import kz.mellavia.model.ErrorResponse;
import kz.mellavia.model.error.ErrorType;

public class NedbPortalInternalException extends NedbPortalBusinessException {
    private static final String ERROR_CODE = "common_0005";
    private static final String ERROR_MESSAGE = ErrorCodes.getMessage(ERROR_CODE);

    public NedbPortalInternalException(Throwable cause) {
        super(ERROR_MESSAGE, cause);
        setStatus(Response.Status.INTERNAL_SERVER_ERROR);
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setCode(ERROR_CODE);
        errorResponse.setMessage(ERROR_MESSAGE);
        errorResponse.setErrorType(ErrorType.UNEXPECTED);
        // singletonList cannot be changed, so adding to getErrors() throws
        // UnsupportedOperationException.
        setErrors(Collections.singletonList(errorResponse));
    }
}
