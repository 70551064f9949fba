/*
 * Refresh endpoint that answers POST only: the refresh token is taken from the Authorization
 * header after the Bearer prefix, exchanged through the authenticator, and the result is written
 * as the response, while a missing or non-bearer header gets the missing-header result. Unlike the
 * login and logout servlets, no logging or MDC use happens here.
 */
package kz.mellavia.jwtauth;

import static kz.mellavia.jwtauth.Constants.AUTH_HEADER_PREFIX;

import java.io.IOException;

import kz.mellavia.jwtauth.auth.Authenticator;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.model.JwtContext;
import kz.mellavia.jwtauth.util.JwtHttpServlet;
import kz.mellavia.jwtauth.util.JwtHttpUtils;
import kz.mellavia.jwtauth.util.JwtServletRequest;
import kz.mellavia.jwtauth.util.JwtServletResponse;

public class JwtRefreshTokenServlet extends JwtHttpServlet {

    private Authenticator authenticator;

    JwtRefreshTokenServlet(JwtContext context) {
        this.authenticator = context.getAuthenticator();
    }

    @Override
    protected void doPost(JwtServletRequest request, JwtServletResponse response) throws IOException {
        String authorizationHeader = request.getAuthorizationHeader();
        if (authorizationHeader != null && authorizationHeader.startsWith(AUTH_HEADER_PREFIX)) {
            // The header carries the refresh token rather than an access token, and the request
            // body is not read.
            String refreshToken = authorizationHeader.substring(AUTH_HEADER_PREFIX.length());
            JwtTokenResult refreshTokenResult = authenticator.refreshToken(refreshToken);
            JwtHttpUtils.writeResponseBody(refreshTokenResult, response);
        } else {
            JwtHttpUtils.writeResponseBody(JwtTokenResult.nullableAuthHeader(), response);
        }
    }
}
