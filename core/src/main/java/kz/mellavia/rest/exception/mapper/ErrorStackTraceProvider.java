/*
 * Renders an exception's stack trace as text for debug payloads, or returns null when traces are
 * switched off or the exception counts as a not-found case.
 */
package kz.mellavia.rest.exception.mapper;

import java.io.PrintWriter;
import java.io.StringWriter;

import kz.mellavia.helper.ExceptionHelper;
import kz.mellavia.rest.exception.NedbExceptionType;
import kz.mellavia.util.PropertyConfigurer;

public class ErrorStackTraceProvider {

    /**
     * Read once when the class loads. Boolean.valueOf gives true only for 'true', ignoring case,
     * so any other value turns traces off, while a missing property leaves them on.
     */
    public static final boolean NEED_ADD_STACK_TRACE = Boolean.valueOf(PropertyConfigurer.getProperty("core.options.addExceptionStackTraceToResponseEnabled", "true"));

    protected String getStackTrace(Throwable exception) {
        NedbExceptionType exceptionType = ExceptionHelper.getExceptionType(exception);
        if (NEED_ADD_STACK_TRACE && !NedbExceptionType.NOT_FOUND.equals(exceptionType) && !ExceptionHelper.isNotFoundBusinessException(exception)) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            exception.printStackTrace(printWriter);
            return stringWriter.toString();
        }
        return null;
    }
}
