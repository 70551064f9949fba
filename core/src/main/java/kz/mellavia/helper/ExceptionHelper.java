package kz.mellavia.helper;

import java.util.Objects;

import javax.ws.rs.core.Response;

import kz.mellavia.model.ErrorResponse;
import kz.mellavia.model.error.ErrorType;
import kz.mellavia.rest.exception.NedbExceptionType;
import kz.mellavia.rest.exception.NedbPortalBusinessException;
import kz.mellavia.rest.exception.NedbPortalException;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExceptionHelper {

	private ExceptionHelper() {
	}

	public static String generateExceptionID() {
		return Objects.toString(System.nanoTime(), null);
	}

	public static boolean isCause(Throwable throwable, Class<? extends Throwable> expected) {
		return throwable != null && ExceptionUtils.indexOfType(throwable, expected) > -1;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Throwable> T getCause(Throwable e, Class<T> expected) {
		if (e == null || expected == null) {
			return null;
		} else {
			return expected.isInstance(e) ? (T) e : getCause(e.getCause(), expected);
		}
	}

	/**
	 * @param exception Exception
	 * @return {@code true} whether {@link NedbPortalBusinessException} has one error of type {@link ErrorType#NOTFOUND} or its
	 *         status is {@link Response.Status#NOT_FOUND}, otherwise {@code false}
	 */
	public static boolean isNotFoundBusinessException(Throwable exception) {
		if (exception instanceof NedbPortalBusinessException) {
			return ((NedbPortalBusinessException) exception).getStatus() == Response.Status.NOT_FOUND
					|| hasSingleNotFoundError((NedbPortalBusinessException) exception);
		} else {
			return false;
		}
	}

	public static boolean hasSingleNotFoundError(NedbPortalBusinessException exception) {
		return exception != null
				&& exception.getErrors() != null
				&& exception.getErrors().size() == 1
				&& exception.getErrors().get(0).getErrorType() == ErrorType.NOTFOUND;
	}

	/**
	 * Method checks that exception is instance of {@link NedbPortalException} and if it so then extract
	 * {@link NedbExceptionType}
	 *
	 * @param exception which type needs to be extracted
	 * @return extracted exception type or {@code null}
	 */
	public static NedbExceptionType getExceptionType(Throwable exception) {
		return exception instanceof NedbPortalException ?
				((NedbPortalException) exception).getExceptionType() : null;
	}

	/**
	 * @param ipe is exception with responses that are checked
	 * @return true if the first error of ipe has the 'password attempts exceeded' error code
	 */
	public static boolean isEntitlementPasswordAttemptsExceeded(NedbPortalBusinessException ipe) {
		return "entitlement_password_attempts_exceeded".equals(ipe.getErrors().get(0).getCode());
	}

	/**
	 * @param ipe is exception with responses that are checked
	 * @return true if the first error of ipe has the 'new password is equal to the previous one' error code
	 */
	public static boolean isNewPasswordIsEqualsToPrevious(NedbPortalBusinessException ipe) {
		return "entitlement_new_password_is_equals_to_previous".equals(ipe.getErrors().get(0).getCode());
	}
}
