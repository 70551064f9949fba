/*
 * Builds the default error body for portal exceptions as a mutable map keyed by the constants
 * below. getErrorInfo creates an exception ID and logs the exception unless the type is NOT_FOUND.
 * It fills the standard fields, works out the serverError status with getErrorStatus, optionally
 * attaches the cause trace, and adds a fixed result block built by createCommonErrorResult.
 * Subclasses inherit all of this.
 */
package kz.mellavia.rest.exception.mapper.errorInfoProvider;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Response;

import kz.mellavia.helper.ExceptionHelper;
import kz.mellavia.model.ErrorCodes;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.rest.exception.NedbExceptionType;
import kz.mellavia.rest.exception.NedbPortalException;
import kz.mellavia.rest.exception.mapper.ErrorStackTraceProvider;
import kz.mellavia.util.MapUtil;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseErrorInfoProvider implements ErrorInfoProvider {

	public static final String KEY_STATUS = "status";
	public static final String KEY_EXCEPTION_ID = "exceptionID";
	public static final String KEY_DATE = "date";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_CAUSE = "cause";
	public static final String KEY_EXCEPTION_TYPE = "exceptionType";
	public static final String KEY_ERROR_CODE = "errorCode";
	public static final String KEY_SERVER_ERROR = "serverError";

	private static final Logger logger = LoggerFactory.getLogger(BaseErrorInfoProvider.class);

	@Override
	public Map<String, Object> getErrorInfo(NedbPortalException e) {
		String exceptionId = "";

		// NOT_FOUND is treated as routine: no ID is generated, nothing is logged, and the
		// exceptionID key holds an empty string.
		if(!NedbExceptionType.NOT_FOUND.equals(e.getExceptionType())) {
			exceptionId = ExceptionHelper.generateExceptionID();
			logger.info("EXCEPTION_ID: " + exceptionId + ", EXCEPTION:\n{}", e);
		}

		// A HashMap is returned so callers such as the mapper can add further keys.
		Map<String, Object> info = new HashMap<>();
		info.put(KEY_STATUS, RestStatus.EXCEPTION);
		info.put(KEY_EXCEPTION_ID, exceptionId);
		// A new formatter is created per call because SimpleDateFormat instances are not safe to
		// share across threads; the z pattern letter appends the time zone.
		info.put(KEY_DATE, new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z").format(new Date()));
		info.put(KEY_MESSAGE, e.getMessage());
		info.put(KEY_EXCEPTION_TYPE, e.getExceptionType());
		info.put(KEY_ERROR_CODE, e.getErrorCode());
		info.put(KEY_SERVER_ERROR, getErrorStatus(e));

		// The cause is added only when stack traces are enabled globally and the type is not
		// NOT_FOUND; with no wrapped cause it falls back to the exception's own stored trace text.
		if(ErrorStackTraceProvider.NEED_ADD_STACK_TRACE && !NedbExceptionType.NOT_FOUND.equals(e.getExceptionType())) {
			info.put(KEY_CAUSE, e.getCause() != null ? ExceptionUtils.getStackTrace(e.getCause()) : e.getCauseStackTrace());
		}

		// The result block always uses code common_0005, whatever the exception's own code is.
		info.put("result", createCommonErrorResult("common_0005"));

		return info;
	}

	/**
	 * SERVICE and REST give 400, NOT_FOUND gives 404, CLIENT gives 503, and a null or any other
	 * type gives 500; the mapper makes the same choice for the real HTTP status.
	 */
	private Response.Status getErrorStatus(NedbPortalException e) {
		Response.Status serverError = Response.Status.INTERNAL_SERVER_ERROR;

		if(e.getExceptionType() != null){
			switch (e.getExceptionType()){
				case SERVICE:
					serverError = Response.Status.BAD_REQUEST;
					break;
				case REST:
					serverError = Response.Status.BAD_REQUEST;
					break;
				case NOT_FOUND:
					serverError = Response.Status.NOT_FOUND;
					break;
				case CLIENT:
					serverError = Response.Status.SERVICE_UNAVAILABLE;
					break;
				default:
					serverError = Response.Status.INTERNAL_SERVER_ERROR;
			}
		}

		return serverError;
	}

	/**
	 * Produces {errors: [{code, message}]} with a single entry whose message comes from ErrorCodes
	 * for the given code.
	 */
	private Object createCommonErrorResult(String errorCode) {
		return MapUtil.builder().put("errors",
				Collections.singletonList(MapUtil.builder().put("code", errorCode)
						.put("message", ErrorCodes.getMessage(errorCode)).map())).map();
	}
}
