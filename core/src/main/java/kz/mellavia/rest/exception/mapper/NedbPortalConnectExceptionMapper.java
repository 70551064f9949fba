/*
 * Turns a portal connection exception into an HTTP 503 JSON response. toResponse logs the
 * exception under a freshly generated ID and builds the shared body through the base mapper's
 * getCommonResponseInfo and putCommonErrorResponse. It then fills in the message, an optional
 * cause, the client type and the fixed code common_0001. When the request context asks for it, it
 * also adds per-error, request and third-party debug blocks. The request context comes through
 * setter injection and must be set before toResponse runs, because the debug check reads it every
 * time.
 */
package kz.mellavia.rest.exception.mapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import kz.mellavia.helper.ExceptionHelper;
import kz.mellavia.model.ErrorResponse;
import kz.mellavia.model.error.ErrorType;
import kz.mellavia.model.error.ServicesDebugInfo;
import kz.mellavia.model.error.ThirdPartyDebugInfo;
import kz.mellavia.rest.RequestContext;
import kz.mellavia.rest.exception.NedbExceptionType;
import kz.mellavia.rest.exception.NedbPortalConnectException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class NedbPortalConnectExceptionMapper extends BaseExceptionMapper implements ExceptionMapper<NedbPortalConnectException>{

	private static Logger logger = LoggerFactory.getLogger(NedbPortalConnectExceptionMapper.class);
	/**
	 * Holds the show-errors flag and the stored portal and third-party request data that
	 * toResponse and the debug builders read; set only by setRequestContext.
	 */
	private RequestContext requestContext;

	@Inject
	public NedbPortalConnectExceptionMapper(ErrorStackTraceProvider errorStackTraceProvider){
		super(errorStackTraceProvider);
	}

	@Inject
	public void setRequestContext(RequestContext requestContext) {
		this.requestContext = requestContext;
	}

	@Override
	public Response toResponse(NedbPortalConnectException restPortalException) {

		// The same ID is handed to getCommonResponseInfo, so the response can be tied to this log
		// line.
		String exceptionID = ExceptionHelper.generateExceptionID();
		logger.error("EXCEPTION_ID:" + exceptionID + ", EXCEPTION:", restPortalException);

		Map<String, Object> info = getCommonResponseInfo(exceptionID);
		// The message is used as a format template with the source filled in, e.g. "Cannot reach
		// %s" with a source whose toString is "hr" gives "Cannot reach hr"; an empty message or a
		// null source leaves the message unformatted.
		if(StringUtils.isNotEmpty(restPortalException.getMessage()) && restPortalException.getSource() != null){
			info.put("message", String.format(restPortalException.getMessage(), restPortalException.getSource().toString()));
		} else{
			info.put("message", restPortalException.getMessage());
		}

		// The cause is the stack trace of the wrapped cause, or an empty string when there is
		// none.
		if (ErrorStackTraceProvider.NEED_ADD_STACK_TRACE) {
			info.put("cause", getCause(restPortalException));
		}

		// Every connection failure is reported as a CLIENT-type error with code common_0001,
		// whatever the exception itself carries.
		info.put("exceptionType", NedbExceptionType.CLIENT);
		info.put("errorCode", "common_0001");

		putCommonErrorResponse(info, "common_0001", restPortalException.getSource());

		// Debug blocks are added only when the request context enables them; otherwise the body
		// holds just the common fields.
		if (requestContext.isShowErrorsBlock()) {
			info.put("errors", getErrors(restPortalException));
			info.put("servicesDebugInfo", getServicesDebugInfo(restPortalException));
			info.put("thirdPartyDebugInfo", getThirdPartyDebugInfo());
		}

		// The status is fixed at 503 for every connection exception.
		return Response.status(Response.Status.SERVICE_UNAVAILABLE).entity(info).type(MediaType.APPLICATION_JSON).build();
	}

	private String getCause(NedbPortalConnectException restPortalException) {
		return restPortalException.getCause() != null ? ExceptionUtils.getStackTrace(restPortalException.getCause()) : "";
	}

	/**
	 * Builds one error entry per ErrorResponse carried by the exception; a null list yields an
	 * empty list, not null.
	 */
	private List<kz.mellavia.model.error.Error> getErrors(NedbPortalConnectException exception) {
		List<kz.mellavia.model.error.Error> errors = new ArrayList<kz.mellavia.model.error.Error>();

		if (exception.getErrors() != null) {
			for(ErrorResponse e:exception.getErrors()){
				kz.mellavia.model.error.Error error = new kz.mellavia.model.error.Error();
				// Applies the same template rule as the top-level message, but to each entry's own
				// message.
				if(StringUtils.isNotEmpty(e.getMessage()) && exception.getSource() != null){
					error.setErrorMessage(String.format(e.getMessage(), exception.getSource().toString()));
				} else{
					error.setErrorMessage(e.getMessage());
				}
				error.setErrorType(ErrorType.CONNECTION_FAILED);
				// Each entry is stamped with the current time in the shared default format, so all
				// entries get the response-building time rather than the failure time.
				error.setErrorDate(BusinessExceptionDecorator.getDefaultDateFormat().format(new Date(System.currentTimeMillis())));
				error.setErrorCode(e.getCode());
				// The user-friendly text is a copy of the formatted message, not a lookup by code.
				error.setErrorUserFriendlyMessage(error.getErrorMessage());
				error.setModule(exception.getSource());
				errors.add(error);
			}
		}

		return errors;
	}

	/**
	 * Pairs the stored portal request with the exception's stack trace, which addStackTrace
	 * attaches.
	 */
	private ServicesDebugInfo getServicesDebugInfo(Exception exception) {
		ServicesDebugInfo servicesDebugInfo = new ServicesDebugInfo();

		servicesDebugInfo.setPortalRequest(requestContext.getPortalRequest());

		addStackTrace(exception, servicesDebugInfo);

		return servicesDebugInfo;
	}

	private ThirdPartyDebugInfo getThirdPartyDebugInfo() {
		ThirdPartyDebugInfo thirdPartyDebugInfo = new ThirdPartyDebugInfo();

		thirdPartyDebugInfo.setOriginalRequest(requestContext.getThirdPartyRequest());
		thirdPartyDebugInfo.setOriginalResponse(requestContext.getThirdPartyResponse());

		return thirdPartyDebugInfo;
	}

}
