/*
 * Exposes signature-based login over HTTP through the Authenticator taken from the JwtContext. A
 * GET returns the result of getSignatureAuthToken unchanged. A POST parses the JSON body into an
 * AuthJwtClientRequest and runs signatureLogin. It writes the result, then logs a success or error
 * entry with timing, client address and username.
 */
package kz.mellavia.jwtauth;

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

public class JwtSignatureServlet extends JwtHttpServlet {
    private final JwtLogger logger = JwtLogger.getLogger(this.getClass().getName());
    /**
     * Set once in the constructor from the context and used by both handlers.
     */
    private Authenticator authenticator;

    JwtSignatureServlet(JwtContext context) {
        this.authenticator = context.getAuthenticator();
    }

    @Override
    protected void doGet(JwtServletRequest request, JwtServletResponse response) throws IOException {
        JwtTokenResult tokenResult = authenticator.getSignatureAuthToken();
        JwtHttpUtils.writeResponseBody(tokenResult, response);
    }

    @Override
    protected void doPost(JwtServletRequest request, JwtServletResponse response) throws IOException {
        HttpServletRequest httpRequest = request.getHttpServletRequest();

        // The builder is created before the body is parsed, so actionStarted holds the time the
        // request arrived, and actionFinished, set later, brackets the whole login.
        HttpLogUtils.LogParams.Builder logParamsBuilder = HttpLogUtils.LogParams.builder().method(httpRequest.getMethod()).fullUrl(HttpLogUtils.getFullUrl(httpRequest)).actionStarted(HttpLogUtils.formattedNow()).ip(HttpLogUtils.getIp(httpRequest)).description("login by signature");

        AuthJwtClientRequest requestBody = JsonUtils.getJsonMapper().fromString(request.getReader(), AuthJwtClientRequest.class);

        JwtTokenResult authResult = authenticator.signatureLogin(requestBody);

        JwtHttpUtils.writeResponseBody(authResult, response);

        // Not every result carries a user, so the username is logged only when one came back.
        if (authResult.getUser() != null)
            logParamsBuilder.username(authResult.getUser().getUsername());
        logParamsBuilder.actionFinished(HttpLogUtils.formattedNow());

        if (authResult.isSuccessful()) {
            HttpLogUtils.logSuccess(logger, logParamsBuilder.build());
        } else {
            // A failure carries no exception object, so the status enum's name is recorded in the
            // exception field instead.
            logParamsBuilder.exception(authResult.getStatus().name());
            HttpLogUtils.logError(logger, logParamsBuilder.build());
        }
    }
}
