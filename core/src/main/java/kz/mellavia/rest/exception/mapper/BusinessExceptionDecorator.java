/*
 * Base class for per-case formatters of NedbPortalBusinessException responses. Each concrete
 * subclass, once the container has built it, registers itself with the shared
 * BusinessExceptionResolver in register(); the resolver later asks each one isAbleFor and calls
 * decorate on the match. Subclasses build their responses from the helpers here. These helpers
 * turn the exception's ErrorResponse list into Error objects, map the first error's code to a
 * RestStatus, and collect debug info from the RequestContext. That RequestContext must already
 * have been injected through the setter when they run.
 */
package kz.mellavia.rest.exception.mapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.ws.rs.core.Response;

import kz.mellavia.model.ErrorResponse;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.model.error.Error;
import kz.mellavia.model.error.ServicesDebugInfo;
import kz.mellavia.model.error.ThirdPartyDebugInfo;
import kz.mellavia.rest.RequestContext;
import kz.mellavia.rest.exception.NedbPortalBusinessException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public abstract class BusinessExceptionDecorator {
    private RequestContext requestContext;

    private BusinessExceptionResolver resolver;
    private ErrorStackTraceProvider errorStackTraceProvider;

    public BusinessExceptionDecorator(BusinessExceptionResolver resolver, ErrorStackTraceProvider errorStackTraceProvider) {
        this.resolver = resolver;
        this.errorStackTraceProvider = errorStackTraceProvider;
    }

    /**
     * Setter injection: getServicesDebugInfo, getThirdPartyDebugInfo and getRequestContext read
     * this field, and it stays null until the container calls this method.
     */
    @Autowired
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    protected void addStackTrace(Throwable exception, ServicesDebugInfo servicesDebugInfo) {
        servicesDebugInfo.setStackTrace(errorStackTraceProvider.getStackTrace(exception));
    }

    public abstract boolean isAbleFor(NedbPortalBusinessException exception);

    public abstract Response decorate(NedbPortalBusinessException exception);

    /**
     * Runs after injection, so only decorators created as container beans become visible to the
     * resolver; an instance made with new is never registered or found.
     */
    @PostConstruct
    public void register() {
        resolver.registerDecorator(this);
    }

    /**
     * Builds one Error per ErrorResponse, in the same order; a null or empty error list yields an
     * immutable empty list. Each entry gets the current time as its date and the same text as both
     * message and user-friendly message.
     */
    protected List<Error> getErrors(NedbPortalBusinessException exception) {
        if (CollectionUtils.isEmpty(exception.getErrors())) {
            return Collections.emptyList();
        }
        return exception
                .getErrors()
                .stream()
                .map(errorResponse -> {
                    Error error = new Error();

                    String responseStr = errorResponse.getMessage();
                    if (StringUtils.isNotEmpty(responseStr) && exception.getSource() != null) {
                        // messages that are not valid format strings get their '%' escaped
                        try {
                            // The first format call only tests whether the message is a valid
                            // format string; extra arguments are ignored, so a message without %s
                            // comes out unchanged. Example: 'Limit 100% reached' fails here
                            // because '% r' is not a valid conversion, and the catch retries with
                            // 'Limit 100%% reached', which formats back to the original text.
                            String.format(responseStr, exception.getSource().toString());
                            error.setErrorMessage(String.format(responseStr, exception.getSource().toString()));
                        } catch (IllegalFormatException e) {
                            String newResponseStr = responseStr.replaceAll("%", "%%");
                            error.setErrorMessage(String.format(newResponseStr, exception.getSource().toString()));
                        }
                    } else {
                        error.setErrorMessage(errorResponse.getMessage());
                    }
                    error.setErrorCode(errorResponse.getCode());
                    error.setErrorType(errorResponse.getErrorType());
                    error.setErrorDate(getDefaultDateFormat().format(new Date(System.currentTimeMillis())));
                    error.setErrorUserFriendlyMessage(error.getErrorMessage());
                    error.setModule(exception.getSource());
                    // Related field ids are copied into an array only when present; otherwise
                    // errorRelatedFields is left unset.
                    if (errorResponse.getObjectIds() != null) {
                        String[] errorRelatedFields = new String[errorResponse.getObjectIds().size()];
                        errorResponse.getObjectIds().toArray(errorRelatedFields);
                        error.setErrorRelatedFields(errorRelatedFields);
                    }
                    return error;
                })
                .collect(Collectors.toList());
    }

    protected ServicesDebugInfo getServicesDebugInfo(Exception exception) {
        ServicesDebugInfo servicesDebugInfo = new ServicesDebugInfo();
        servicesDebugInfo.setPortalRequest(requestContext.getPortalRequest());
        addStackTrace(exception, servicesDebugInfo);
        return servicesDebugInfo;
    }

    /**
     * Request and response come from the context as recorded for the third-party call. The
     * original code and message are taken only from the first error's external fields, and stay
     * unset when there are no errors.
     */
    protected ThirdPartyDebugInfo getThirdPartyDebugInfo(NedbPortalBusinessException exception) {
        ThirdPartyDebugInfo thirdPartyDebugInfo = new ThirdPartyDebugInfo();
        thirdPartyDebugInfo.setOriginalRequest(requestContext.getThirdPartyRequest());
        thirdPartyDebugInfo.setOriginalResponse(requestContext.getThirdPartyResponse());
        if (!CollectionUtils.isEmpty(exception.getErrors())) {
            thirdPartyDebugInfo.setOriginalErrorCode(getErrorCode(exception.getErrors().get(0)));
            thirdPartyDebugInfo.setOriginalErrorMessage(getErrorMessage(exception.getErrors().get(0)));
        }
        return thirdPartyDebugInfo;
    }

    /**
     * Only the first error's code decides the status: three known codes map to specific statuses,
     * and any other code, or no errors at all, gives FAIL.
     */
    protected RestStatus getRestStatusByResponseCode(NedbPortalBusinessException exception) {
        if (exception.getErrors() != null && !exception.getErrors().isEmpty()) {
            String errorCode = exception.getErrors().get(0).getCode();
            switch (errorCode) {
                case "entitlement_0003":
                    return RestStatus.ALREADY_EXISTS;
                case "entitlement_signature_verification":
                    return RestStatus.SIGNATURE_VERIFICATION_FAIL;
                case "common_0002":
                    return RestStatus.NOT_FOUND;
                default:
            }
        }
        return RestStatus.FAIL;
    }

    protected String getErrorCode(ErrorResponse error) {
        return error != null ? error.getExternalCode() : null;
    }

    protected String getErrorMessage(ErrorResponse error) {
        return error != null ? error.getExternalMessage() : null;
    }

    protected RequestContext getRequestContext() {
        return requestContext;
    }

    /**
     * Makes a fresh formatter on each call, and its pattern has no zone, unlike the one in
     * BaseExceptionMapper. GenericExceptionMapper and JsonProcessingMapper reuse it for their
     * error dates.
     */
    protected static DateFormat getDefaultDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
