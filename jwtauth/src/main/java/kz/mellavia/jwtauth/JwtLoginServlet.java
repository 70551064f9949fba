/*
 * Login endpoint: POST reads credentials as JSON from the request body, passes them to the
 * authenticator and writes the result, while GET only reports whether the bearer token in the
 * Authorization header is still alive. POST calls are logged as success or error with method, URL,
 * IP, username and timing, and the client address is kept in the logging MDC for the duration of
 * the call.
 */
package kz.mellavia.jwtauth;

import static kz.mellavia.jwtauth.Constants.AUTH_HEADER_PREFIX;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import kz.mellavia.jwtauth.auth.Authenticator;
import kz.mellavia.jwtauth.client.model.AuthJwtClientRequest;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.log.JwtLogger;
import kz.mellavia.jwtauth.model.JwtContext;
import kz.mellavia.jwtauth.util.HttpLogUtils;
import kz.mellavia.jwtauth.util.JsonUtils;
import kz.mellavia.jwtauth.util.JwtHttpServlet;
import kz.mellavia.jwtauth.util.JwtHttpUtils;
import kz.mellavia.jwtauth.util.JwtServletRequest;
import kz.mellavia.jwtauth.util.JwtServletResponse;

import org.slf4j.MDC;

public class JwtLoginServlet extends JwtHttpServlet {

    private final JwtLogger logger = JwtLogger.getLogger(getClass().getName());

    private Authenticator authenticator;

    /**
     * Package-private; created by JwtContextListener with the authenticator taken from the shared
     * context.
     */
    JwtLoginServlet(JwtContext context) {
        this.authenticator = context.getAuthenticator();
    }

    /**
     * Unlike JwtFilter, this always writes the check result, successful or not, instead of passing
     * the request on.
     */
    @Override
    protected void doGet(JwtServletRequest request, JwtServletResponse response) throws IOException {
        String authorizationHeader = request.getAuthorizationHeader();
        if (authorizationHeader != null && authorizationHeader.startsWith(AUTH_HEADER_PREFIX)) {
            String token = authorizationHeader.substring(AUTH_HEADER_PREFIX.length());
            JwtTokenResult tokenCheckResult = authenticator.tokenIsAlive(token);
            JwtHttpUtils.writeResponseBody(tokenCheckResult, response);
        } else {
            JwtHttpUtils.writeResponseBody(JwtTokenResult.nullableAuthHeader(), response);
        }
    }

    @Override
    protected void doPost(JwtServletRequest request, JwtServletResponse response) throws IOException {
        HttpServletRequest httpRequest = request.getHttpServletRequest();
        final HttpLogUtils.LogParams.Builder logParamsBuilder = HttpLogUtils.LogParams.builder()
                .method(httpRequest.getMethod())
                .fullUrl(HttpLogUtils.getFullUrl(httpRequest))
                .actionStarted(HttpLogUtils.formattedNow())
                .ip(HttpLogUtils.getIp(httpRequest))
                .description("login by username and password");
        // Stored under request_address so log lines emitted during login carry the client address;
        // the finally block removes it so the value does not stay on a reused container thread.
        MDC.put("request_address", request.getHttpServletRequest().getRemoteAddr());
        try {
            AuthJwtClientRequest requestBody = JsonUtils
                    .getJsonMapper()
                    .fromString(request.getReader(), AuthJwtClientRequest.class);
            // The username is logged upper-cased, or as null when the request body has none.
            logParamsBuilder.username(requestBody.getUsername() == null ? null : requestBody.getUsername().toUpperCase());
            // The result is written whether login succeeded or not; its status only decides which
            // log method is used.
            JwtTokenResult authResult = authenticator.login(requestBody);
            JwtHttpUtils.writeResponseBody(authResult, response);
            // The finish time is taken after the response body is written, so the logged span
            // includes writing it.
            logParamsBuilder.actionFinished(HttpLogUtils.formattedNow());
            if(authResult.isSuccessful()){
                HttpLogUtils.logSuccess(logger, logParamsBuilder.build());
            } else{
                // On failure the status enum name is recorded in the exception field of the log.
                logParamsBuilder.exception(authResult.getStatus().name());
                HttpLogUtils.logError(logger, logParamsBuilder.build());
            }
        } finally {
            MDC.remove("request_address");
        }
    }
}
