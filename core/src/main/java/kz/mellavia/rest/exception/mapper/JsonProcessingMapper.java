/*
 * Template for turning Jackson processing errors into 400 responses. getResponseForJsonExceptions
 * logs the exception under a new ID, starts the map with the common info, and lets the subclass
 * add its code-specific keys through getSpecificResponseInfo. It then optionally adds the errors
 * and debug blocks. When a portal request exists, it records the bad request and the finished body
 * through CoreDebugUtil. getErrorCode is the one abstract hook, and its code feeds both the
 * subclass keys and the Error entry built here.
 */
package kz.mellavia.rest.exception.mapper;

import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import kz.mellavia.helper.ExceptionHelper;
import kz.mellavia.model.AppEnum;
import kz.mellavia.model.ErrorCodes;
import kz.mellavia.model.error.Error;
import kz.mellavia.model.error.ErrorType;
import kz.mellavia.model.error.ServicesDebugInfo;
import kz.mellavia.model.error.ThirdPartyDebugInfo;
import kz.mellavia.rest.RequestContext;
import kz.mellavia.util.CoreDebugUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JsonProcessingMapper extends BaseExceptionMapper {
    private RequestContext requestContext;

    public JsonProcessingMapper(ErrorStackTraceProvider errorStackTraceProvider) {
        super(errorStackTraceProvider);
    }

    @Inject
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    static Logger logger = LoggerFactory.getLogger(JsonProcessingMapper.class);

    /**
     * Subclass keys are added before the optional blocks, and database logging happens only after
     * the map is complete, so the logged response is the same body that is returned.
     */
    protected Response getResponseForJsonExceptions(Exception exception) {
        String exceptionID = ExceptionHelper.generateExceptionID();
        logger.error("EXCEPTION_ID:" + exceptionID + ", EXCEPTION:", exception);
        Map<String, Object> info = getCommonResponseInfo(exceptionID);
        info = getSpecificResponseInfo(info, exception);
        if (requestContext.isShowErrorsBlock()) {
            info.put("errors", getErrors(exception));
            info.put("servicesDebugInfo", getServicesDebugInfo(exception));
            info.put("thirdPartyDebugInfo", getThirdPartyDebugInfo());
        }
        if (requestContext.getPortalRequest() != null) {
            CoreDebugUtil.logBadRequestToDb(requestContext.getPortalRequest());
        }
        if (requestContext.getPortalRequest() != null) {
            CoreDebugUtil.logResponseToDb(requestContext.getPortalRequest(), info);
        }
        return Response.status(Response.Status.BAD_REQUEST).entity(info).type(MediaType.APPLICATION_JSON).build();
    }

    /**
     * The default hook returns the map untouched; subclasses add their result and message keys
     * here.
     */
    protected Map<String, Object> getSpecificResponseInfo(Map<String, Object> info, Exception exception) {
        return info;
    }

    /**
     * Builds one BAD_REQUEST error with the raw exception message and the catalog text for
     * getErrorCode(). For a JsonMappingException, the failing path is also attached as its only
     * related field.
     */
    private List<Error> getErrors(Exception exception) {
        List<Error> errors = new ArrayList<>();
        Error error = new Error();

        error.setErrorDate(BusinessExceptionDecorator.getDefaultDateFormat().format(new Date(System.currentTimeMillis())));
        error.setErrorType(ErrorType.BAD_REQUEST);

        error.setErrorCode(getErrorCode());
        error.setErrorMessage(exception.getMessage());
        error.setErrorUserFriendlyMessage(ErrorCodes.getMessage(getErrorCode()));
        error.setModule(AppEnum.SERVICES);

        if (exception instanceof JsonMappingException) {
            JsonMappingException jsonMappingException = (JsonMappingException) exception;

            List<JsonMappingException.Reference> path = jsonMappingException.getPath();
            error.setErrorRelatedFields(new String[]{referencePathToString(path)});
        }

        errors.add(error);
        return errors;
    }

    /**
     * Joins Jackson path references into dotted form, with list indexes in brackets. Trace for the
     * references items, index 2, name: first 'items.', then the dot is dropped before '[2]',
     * giving 'items[2].', then 'items[2].name.', and the final trailing dot is removed, leaving
     * items[2].name. An empty path gives an empty string.
     */
    protected static String referencePathToString(List<JsonMappingException.Reference> path) {
        StringBuilder sb = new StringBuilder();
        for (JsonMappingException.Reference ref : path) {
            if (ref.getFieldName() != null) {
                sb.append(ref.getFieldName());
            }
            // Jackson uses -1 when the reference is not an array position. Otherwise the dot
            // appended for the previous step is removed so the index attaches directly, as in
            // items[2].
            if (ref.getIndex() != -1) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
                    sb.delete(sb.length() - 1, sb.length());
                }
                sb.append("[").append(ref.getIndex()).append("]");
            }
            sb.append(".");
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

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

    protected abstract String getErrorCode();
}
