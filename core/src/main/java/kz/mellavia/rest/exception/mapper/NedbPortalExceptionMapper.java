/*
 * Maps a general portal exception to a JSON response whose body comes from an error-info provider
 * chosen by the resolver. toResponse asks ErrorInfoProviderResolver for a provider, lets that
 * provider build the base map and picks the HTTP status from the exception type. If the request
 * context enables the errors block, it also adds a single-entry error list plus request and
 * third-party debug data. The request context is injected through its setter and must be set
 * before any exception is mapped.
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

import kz.mellavia.model.ErrorCodes;
import kz.mellavia.model.error.ErrorType;
import kz.mellavia.model.error.ServicesDebugInfo;
import kz.mellavia.model.error.ThirdPartyDebugInfo;
import kz.mellavia.rest.RequestContext;
import kz.mellavia.rest.exception.NedbPortalException;
import kz.mellavia.rest.exception.mapper.errorInfoProvider.ErrorInfoProvider;
import kz.mellavia.rest.exception.mapper.errorInfoProvider.ErrorInfoProviderResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class NedbPortalExceptionMapper extends BaseExceptionMapper implements ExceptionMapper<NedbPortalException> {

	/**
	 * Supplies the show-errors flag and the stored portal and third-party request data; set only
	 * by setRequestContext.
	 */
	private RequestContext requestContext;

	@Inject
	public NedbPortalExceptionMapper(ErrorStackTraceProvider errorStackTraceProvider) {
		super(errorStackTraceProvider);
	}

	@Inject
	public void setRequestContext(RequestContext requestContext) {
		this.requestContext = requestContext;
	}

	static Logger logger = LoggerFactory.getLogger(NedbPortalExceptionMapper.class);

	/**
	 * Created directly rather than injected, so each mapper instance has its own resolver and
	 * provider objects.
	 */
	private ErrorInfoProviderResolver errorInfoProviderResolver = new ErrorInfoProviderResolver();

	@Override
	public Response toResponse(NedbPortalException restPortalException) {
		// The provider fills the status, ID, date, message, type, code, serverError and result
		// keys; the entries added below go into that same map.
		ErrorInfoProvider errorInfoProvider = errorInfoProviderResolver.resolveErrorInfoProvider(restPortalException);
		Map<String, Object> info = errorInfoProvider.getErrorInfo(restPortalException);

		// A null or unlisted type gives 500; SERVICE and REST give 400; NOT_FOUND gives 404;
		// CLIENT gives 503, as the body's serverError value does.
		Response.Status serverError = Response.Status.INTERNAL_SERVER_ERROR;

		if(restPortalException.getExceptionType() != null){
			switch (restPortalException.getExceptionType()){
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

		// Debug data is opt-in per request context; without it the client sees only the provider's
		// map.
		if (requestContext.isShowErrorsBlock()) {
			info.put("errors", getErrors(restPortalException));
			info.put("servicesDebugInfo", getServicesDebugInfo(restPortalException));
			info.put("thirdPartyDebugInfo", getThirdPartyDebugInfo());
		}

		return Response.status(serverError).entity(info).type(MediaType.APPLICATION_JSON).build();
	}

	/**
	 * Always returns a list with exactly one entry, which describes the exception itself.
	 */
	private List<kz.mellavia.model.error.Error> getErrors(NedbPortalException exception) {
		List<kz.mellavia.model.error.Error> errors = new ArrayList<kz.mellavia.model.error.Error>();
		kz.mellavia.model.error.Error error = new kz.mellavia.model.error.Error();
		// Only NOT_FOUND and UNAUTHORIZED get specific error types; every other type, and a null
		// type, becomes UNEXPECTED.
		if(exception.getExceptionType() != null){
			switch (exception.getExceptionType()){
				case NOT_FOUND:
					error.setErrorType(ErrorType.NOTFOUND);
					break;
				case UNAUTHORIZED:
					error.setErrorType(ErrorType.AUTHORIZATION);
					break;
				default:
					error.setErrorType(ErrorType.UNEXPECTED);
					break;
			}
		} else{
			error.setErrorType(ErrorType.UNEXPECTED);
		}

		// The date is taken now, when the response is built.
		error.setErrorDate(BusinessExceptionDecorator.getDefaultDateFormat().format(new Date(System.currentTimeMillis())));
		error.setErrorCode(exception.getErrorCode());
		error.setErrorMessage(exception.getMessage());
		// The user-friendly text is looked up in ErrorCodes by the exception's code, unlike the
		// raw message set just above.
		error.setErrorUserFriendlyMessage(ErrorCodes.getMessage(exception.getErrorCode()));
		// The fault source is reported as the module.
		error.setModule(exception.getFaultSource());

		errors.add(error);

		return errors;
	}

	private ServicesDebugInfo getServicesDebugInfo(Exception exception) {
		ServicesDebugInfo servicesDebugInfo = new ServicesDebugInfo();

		servicesDebugInfo.setPortalRequest(requestContext.getPortalRequest());

		addStackTrace(exception, servicesDebugInfo);

		return servicesDebugInfo;
	}

	/**
	 * Copies the third-party request and response held in the request context into the debug
	 * block.
	 */
	private ThirdPartyDebugInfo getThirdPartyDebugInfo() {
		ThirdPartyDebugInfo thirdPartyDebugInfo = new ThirdPartyDebugInfo();

		thirdPartyDebugInfo.setOriginalRequest(requestContext.getThirdPartyRequest());
		thirdPartyDebugInfo.setOriginalResponse(requestContext.getThirdPartyResponse());

		return thirdPartyDebugInfo;
	}
}
