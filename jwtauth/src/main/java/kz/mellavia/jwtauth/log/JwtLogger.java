/*
 * Each getLogger call creates a new wrapper around the SLF4J logger of that name. The four level
 * methods pass the message and arguments through unchanged, and warning maps to SLF4J's warn.
 */
package kz.mellavia.jwtauth.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger of the jwtauth classes; messages take {} placeholders and go to SLF4J.
 */
public class JwtLogger {

    /**
     * The SLF4J logger is the only state, set once by the private constructor.
     */
    private Logger logger;

    private JwtLogger(Logger logger) {
        this.logger = logger;
    }

    public static JwtLogger getLogger(String name) {
        return new JwtLogger(LoggerFactory.getLogger(name));
    }

    public void error(String message, Object... arguments) {
        logger.error(message, arguments);
    }

    public void warning(String message, Object... arguments) {
        logger.warn(message, arguments);
    }

    public void info(String message, Object... arguments) {
        logger.info(message, arguments);
    }

    public void debug(String message, Object... arguments) {
        logger.debug(message, arguments);
    }

}
