package kz.mellavia.util;

import java.util.UUID;

import org.slf4j.MDC;

public class LogbackUtil {
    public static final String REQUEST_CID = "request.cid";

    /**
     * %X{request.cid} prints the correlation id from MDC, and prints nothing when it is not set.
     */
    public static final String DEFAULT_PATTERN = "%d %-5p [%X{" + REQUEST_CID + "}][%t] - %c %m%n";

    private LogbackUtil() {
        // DO NOTHING
    }

    /**
     * Init mapped diagnostic context attribute for Request Correlation ID.
     */
    public static void initCID() {
        // The value lives in the calling thread's MDC, so clearCID must run on the same thread to
        // remove it.
        MDC.put(REQUEST_CID, UUID.randomUUID().toString());
    }

    /**
     * Clear mapped diagnostic context attribute for Request Correlation ID.
     */
    public static void clearCID() {
        MDC.remove(REQUEST_CID);
    }
}
