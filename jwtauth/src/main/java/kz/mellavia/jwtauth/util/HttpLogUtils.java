/*
 * Builds access log lines. Each line needs the full URL, the client address and timestamps, which
 * are gathered into a LogParams through its Builder. logSuccess or logError then writes the line
 * at info or error level through a JwtLogger. The line's text comes from LogParams.toString, which
 * the logger calls when it fills the {} placeholder.
 */
package kz.mellavia.jwtauth.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.servlet.http.HttpServletRequest;

import kz.mellavia.jwtauth.log.JwtLogger;

/**
 * One access log line per sign-in action: who, from where, what and when.
 */
public final class HttpLogUtils {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance serves every call.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    private HttpLogUtils() {
    }

    public static String getFullUrl(HttpServletRequest request) {
        String query = request.getQueryString();
        // getRequestURL omits the query, so it is added back; e.g. query a=1 appends ?a=1, and a
        // null query appends nothing.
        return request.getRequestURL() + (query == null ? "" : "?" + query);
    }

    /**
     * The first address of X-Forwarded-For when a proxy set it, else the remote address.
     */
    public static String getIp(HttpServletRequest request) {
        String forwardedFor = request.getHeader("X-Forwarded-For");
        if (!StringUtils.isEmpty(forwardedFor)) {
            // Takes the text before the first comma, trimmed; e.g. "a, b" gives "a".
            return forwardedFor.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    public static String formattedNow() {
        // Server local time without a zone, to the millisecond.
        return LocalDateTime.now().format(FORMATTER);
    }

    public static void logSuccess(JwtLogger logger, LogParams params) {
        logger.info("[SUCCESS] {}", params);
    }

    public static void logError(JwtLogger logger, LogParams params) {
        logger.error("[ERROR] {}", params);
    }

    public static class LogParams {

        private String method;
        private String fullUrl;
        private String ip;
        private String username;
        private String description;
        private String actionStarted;
        private String actionFinished;
        private String exception;

        public static Builder builder() {
            return new Builder();
        }

        @Override
        public String toString() {
            // The exception part appears only when one was set, so success lines end at finished.
            return "method=" + method + ", url=" + fullUrl + ", ip=" + ip + ", username=" + username
                    + ", description=" + description + ", started=" + actionStarted
                    + ", finished=" + actionFinished + (exception == null ? "" : ", exception=" + exception);
        }

        public static class Builder {

            /**
             * The builder fills one LogParams in place. build returns that same instance, so later
             * builder calls would still change it.
             */
            private LogParams params = new LogParams();

            public Builder method(String method) {
                params.method = method;
                return this;
            }

            public Builder fullUrl(String fullUrl) {
                params.fullUrl = fullUrl;
                return this;
            }

            public Builder ip(String ip) {
                params.ip = ip;
                return this;
            }

            public Builder username(String username) {
                params.username = username;
                return this;
            }

            public Builder description(String description) {
                params.description = description;
                return this;
            }

            public Builder actionStarted(String actionStarted) {
                params.actionStarted = actionStarted;
                return this;
            }

            public Builder actionFinished(String actionFinished) {
                params.actionFinished = actionFinished;
                return this;
            }

            public Builder exception(String exception) {
                params.exception = exception;
                return this;
            }

            public LogParams build() {
                return params;
            }

        }

    }

}
