package kz.mellavia.util;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.slf4j.bridge.SLF4JBridgeHandler;

/**
 * Pass logging from JUL to SLF4J
 */
public class JulToSlf4jRoutingUtil {
    private JulToSlf4jRoutingUtil() {
        // DO NOTHING
    }

    /**
     * SLF4JBridgeHandler will redirect JUL log messages to SLF4J.
     * JUL logger configuration properties (like log levels) will be ignored.
     * Because of that all configuration for JUL loggers should be done on the logger backend level (logback) or in program.
     * <p/>
     * Path handlers to redirect JUL -> slf4j -> logback.
     *
     * @see SLF4JBridgeHandler
     */
    public static void installJulToSlf4jRouting() {
        // Root handlers are removed first, so JUL records are not printed both by the console
        // handler and through the bridge.
        removeHandlersForRootLogger();
        SLF4JBridgeHandler.install();
    }

    /**
     * SLF4JBridgeHandler.removeHandlersForRootLogger doesn't check if SLF4JBridgeHandler was installed.
     * Ignore call of this method if SLF4JBridgeHandler handler installed already.
     * <p/>
     * If SLF4JBridgeHandler was install two times slf4j -> logback routing
     * not configured correctly. As a result - sl4fj doesn't know which implementation should be used.
     *
     * @see SLF4JBridgeHandler
     */
    private static void removeHandlersForRootLogger() {
        // The lock keeps concurrent callers from running the check and the removal at the same
        // time. It does not cover install.
        synchronized (Logger.class) {
            if (!isSLF4JBridgeHandlerInstalled()) {
                SLF4JBridgeHandler.removeHandlersForRootLogger();
            }
        }
    }

    /**
     * Path jul -> logback routing installed or not.
     *
     * @return true if installed. false otherwise.
     */
    private static boolean isSLF4JBridgeHandlerInstalled() throws SecurityException {
        // The empty name refers to the JUL root logger.
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        Handler[] handlers = rootLogger.getHandlers();
        for (Handler handler : handlers) {
            // Matches by simple class name, so a bridge loaded by another class loader still
            // counts as installed.
            if (handler != null && handler.getClass().getSimpleName().equals(SLF4JBridgeHandler.class.getSimpleName())) {
                return true;
            }
        }
        return false;
    }
}
