/*
 * Last-resort JAX-RS mapper for any Exception that has no more specific mapper. It logs the
 * exception under a freshly generated ID and passes WebApplicationException responses through
 * unchanged. For other exceptions it returns 500 with the common_0005 error, built from the
 * BaseExceptionMapper helpers. When the request context asks for the errors block, it also adds a
 * single UNEXPECTED error, services debug info with an optional stack trace, and the recorded
 * third-party request and response.
 */
package kz.mellavia.rest.exception.mapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import kz.mellavia.helper.ExceptionHelper;
import kz.mellavia.model.AppEnum;
import kz.mellavia.model.ErrorCodes;
import kz.mellavia.model.error.Error;
import kz.mellavia.model.error.ErrorType;
import kz.mellavia.model.error.ServicesDebugInfo;
import kz.mellavia.model.error.ThirdPartyDebugInfo;
import kz.mellavia.rest.RequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class GenericExceptionMapper extends BaseExceptionMapper implements ExceptionMapper<Exception> {
    static Logger logger = LoggerFactory.getLogger(GenericExceptionMapper.class);

    private RequestContext requestContext;

    @Inject
    public GenericExceptionMapper(ErrorStackTraceProvider errorStackTraceProvider) {
        super(errorStackTraceProvider);
    }

    @Inject
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public Response toResponse(Exception exception) {
        // The same ID goes into the log line and the response body, which ties a client-visible
        // error to its server log entry.
        String exceptionID = ExceptionHelper.generateExceptionID();
        logger.error("EXCEPTION_ID:" + exceptionID + ", EXCEPTION:", exception);

        // These exceptions carry their own response, so they are logged but not rewritten; the 500
        // body below is built only for other exceptions.
        if (exception instanceof WebApplicationException) {
            return ((WebApplicationException) exception).getResponse();
        }

        Map<String, Object> info = getCommonResponseInfo(exceptionID);

        putCommonErrorResponse(info, "common_0005", null);

        // The same catalog text goes under both keys, alongside the structured result block.
        info.put("msg", ErrorCodes.getMessage("common_0005"));
        info.put("message", ErrorCodes.getMessage("common_0005"));

        if (requestContext.isShowErrorsBlock()) {
            info.put("errors", getErrors(exception));
            info.put("servicesDebugInfo", getServicesDebugInfo(exception));
            info.put("thirdPartyDebugInfo", getThirdPartyDebugInfo());
        }

        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(info).type(MediaType.APPLICATION_JSON).build();
    }

    /**
     * Keeps the raw exception message as errorMessage and the catalog text as the user-friendly
     * message, so the technical text appears only inside the errors block.
     */
    private List<Error> getErrors(Exception exception) {
        List<Error> errors = new ArrayList<>();
        Error error = new Error();
        error.setErrorType(ErrorType.UNEXPECTED);
        error.setErrorDate(BusinessExceptionDecorator.getDefaultDateFormat().format(new Date(System.currentTimeMillis())));
        error.setErrorCode("common_0005");
        error.setErrorMessage(exception.getMessage());
        error.setErrorUserFriendlyMessage(ErrorCodes.getMessage("common_0005"));
        error.setModule(AppEnum.SERVICES);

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
     * Unlike the business decorator, this sets no original error code or message, because a
     * generic exception carries no ErrorResponse list.
     */
    private ThirdPartyDebugInfo getThirdPartyDebugInfo() {
        ThirdPartyDebugInfo thirdPartyDebugInfo = new ThirdPartyDebugInfo();
        thirdPartyDebugInfo.setOriginalRequest(requestContext.getThirdPartyRequest());
        thirdPartyDebugInfo.setOriginalResponse(requestContext.getThirdPartyResponse());
        return thirdPartyDebugInfo;
    }
}
