/*
 * Shared helpers for the JSON exception mappers: subclasses start a response map with
 * getCommonResponseInfo, add a result block through putCommonErrorResponse, and attach stack
 * traces to debug info through the injected ErrorStackTraceProvider, which decides whether any
 * trace is included at all.
 */
package kz.mellavia.rest.exception.mapper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kz.mellavia.model.AppEnum;
import kz.mellavia.model.ErrorCodes;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.model.error.ServicesDebugInfo;
import kz.mellavia.util.MapUtil;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseExceptionMapper {
    private ErrorStackTraceProvider errorStackTraceProvider;

    public BaseExceptionMapper(ErrorStackTraceProvider errorStackTraceProvider) {
        this.errorStackTraceProvider = errorStackTraceProvider;
    }

    /**
     * A new SimpleDateFormat is made on each call, so no formatter state is shared between
     * threads; the date reads as year.month.day hour:minute:second followed by the zone name.
     */
    protected Map<String, Object> getCommonResponseInfo(String exceptionId) {
        Map<String, Object> info = new HashMap<>();
        info.put("status", RestStatus.EXCEPTION);
        info.put("exceptionID", exceptionId);
        info.put("date", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z").format(new Date()));
        return info;
    }

    protected void addStackTrace(Throwable exception, ServicesDebugInfo servicesDebugInfo) {
        servicesDebugInfo.setStackTrace(errorStackTraceProvider.getStackTrace(exception));
    }

    protected void putCommonErrorResponse(Map<String, Object> info, String errorCode, AppEnum errorSource) {
        info.put("result", createCommonErrorResult(errorCode, errorSource));
    }

    /**
     * Produces {errors: [{code, message}]} with exactly one entry. The message is the catalog text
     * for the code, filled with errorSource through String.format when that text is non-empty and
     * a source is given; otherwise the catalog text is used as is, and it may be null.
     */
    private Object createCommonErrorResult(String errorCode, AppEnum errorSource) {
        return MapUtil.builder().put("errors", Collections.singletonList(MapUtil.builder().put("code", errorCode).put("message",
                StringUtils.isNotEmpty(ErrorCodes.getMessage(errorCode)) && errorSource != null ? String.format(ErrorCodes.getMessage(errorCode), errorSource.toString()) : ErrorCodes.getMessage(errorCode)).map())).map();
    }
}
