/*
 * Logout endpoint: a GET with a bearer token asks the authenticator to log that token out and
 * writes the result, and a GET without one gets the missing-header result. Every call is logged as
 * success or error with method, URL, IP, timing and, when a token is present, the username read
 * from it, while the client address sits in the logging MDC for the call's duration.
 */
package kz.mellavia.jwtauth;

import static kz.mellavia.jwtauth.Constants.AUTH_HEADER_PREFIX;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import kz.mellavia.jwtauth.auth.Authenticator;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.jwtauth.log.JwtLogger;
import kz.mellavia.jwtauth.model.JwtContext;
import kz.mellavia.jwtauth.util.HttpLogUtils;
import kz.mellavia.jwtauth.util.JwtHttpServlet;
import kz.mellavia.jwtauth.util.JwtHttpUtils;
import kz.mellavia.jwtauth.util.JwtServletRequest;
import kz.mellavia.jwtauth.util.JwtServletResponse;

import org.slf4j.MDC;

public class JwtLogoutServlet extends JwtHttpServlet {

    private final JwtLogger logger = JwtLogger.getLogger(getClass().getName());

    private Authenticator authenticator;

    /**
     * Package-private; created by JwtContextListener with the authenticator from the shared
     * context.
     */
    JwtLogoutServlet(JwtContext context) {
        this.authenticator = context.getAuthenticator();
    }

    @Override
    protected void doGet(JwtServletRequest request, JwtServletResponse response) throws IOException {
        final HttpServletRequest httpRequest = request.getHttpServletRequest();
        // Build initial log parameters
        final HttpLogUtils.LogParams.Builder logParamsBuilder = HttpLogUtils.LogParams.builder()
                .method(httpRequest.getMethod())
                .fullUrl(HttpLogUtils.getFullUrl(httpRequest))
                .actionStarted(HttpLogUtils.formattedNow())
                .ip(HttpLogUtils.getIp(httpRequest))
                .description("logout");
        if (request.getHttpServletRequest() != null) {
            // Stored under request_address and removed in finally, so the address does not carry
            // over to the next request served by the same thread.
            MDC.put("request_address", request.getHttpServletRequest().getRemoteAddr());
        }
        try {
            String authorizationHeader = request.getAuthorizationHeader();
            if (authorizationHeader != null && authorizationHeader.startsWith(AUTH_HEADER_PREFIX)) {
                String token = authorizationHeader.substring(AUTH_HEADER_PREFIX.length());
                // Logout is served only through GET; the token is passed without the Bearer
                // prefix.
                JwtTokenResult logoutResult = authenticator.logout(token);
                JwtHttpUtils.writeResponseBody(logoutResult, response);
                // The username comes from the token itself via JwtHttpUtils, recorded after the
                // response is written.
                logParamsBuilder.actionFinished(HttpLogUtils.formattedNow()).
                        username(JwtHttpUtils.getUsernameFromToken(token));
                if(logoutResult.isSuccessful()){
                    HttpLogUtils.logSuccess(logger, logParamsBuilder.build());
                } else{
                    logParamsBuilder.exception(logoutResult.getStatus().name());
                    HttpLogUtils.logError(logger, logParamsBuilder.build());
                }
            } else {
                // A missing or non-bearer header is logged as an error with status
                // AUTH_HEADER_IS_NULL and no username.
                JwtHttpUtils.writeResponseBody(JwtTokenResult.nullableAuthHeader(), response);
                logParamsBuilder.actionFinished(HttpLogUtils.formattedNow()).
                        exception(RestStatus.AUTH_HEADER_IS_NULL.name());
                HttpLogUtils.logError(logger, logParamsBuilder.build());
            }
        } finally {
            MDC.remove("request_address");
        }
    }
}
