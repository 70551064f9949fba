/*
 * Sits between the HTTP layer and AuthService. Every method except getSignatureAuthToken first
 * rejects empty input with a ready-made JwtTokenResult, without calling the service. Valid input
 * goes to AuthService and its result is returned as is. Some methods log the outcome at debug
 * level.
 */
package kz.mellavia.jwtauth.auth;

import kz.mellavia.jwtauth.client.model.AuthJwtClientRequest;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.log.JwtLogger;
import kz.mellavia.jwtauth.service.AuthService;
import kz.mellavia.jwtauth.util.StringUtils;

public class Authenticator {
    private static final JwtLogger LOG = JwtLogger.getLogger(Authenticator.class.getName());
    /**
     * Compared case-insensitively against the requested username in login.
     */
    private static final String SHEP_USER = "SHEP_USER";
    private AuthService authService;

    public Authenticator(AuthService authService) {
        this.authService = authService;
    }

    public JwtTokenResult tokenIsAlive(String token) {
        if (StringUtils.isEmpty(token))
            return JwtTokenResult.emptyToken();

        JwtTokenResult result = authService.tokenIsAlive(token);

        // Only the length is logged, not the token itself.
        LOG.debug("[TOKEN IS ALIVE] token length: {}", token.length());

        return result;
    }

    /**
     * Only the username is validated here; an empty password or appName still reaches AuthService.
     * Example: "Shep_User" lowercases to "shep_user", which matches the lowered constant, so it
     * gets emptyUsername without any service call.
     */
    public JwtTokenResult login(AuthJwtClientRequest authJwtClientRequest) {
        String username = authJwtClientRequest.getUsername();
        String password = authJwtClientRequest.getPassword();
        String appName = authJwtClientRequest.getAppName();

        // SHEP_USER is rejected for password login just like an empty username
        if (StringUtils.isEmpty(username) || username.toLowerCase().equals(SHEP_USER.toLowerCase()))
            return JwtTokenResult.emptyUsername();

        JwtTokenResult result = authService.authenticate(username, password, appName);

        LOG.debug("[AUTH BY PASSWORD] {} user: {}", result.getStatus(), username);

        return result;
    }

    public JwtTokenResult signatureLogin(AuthJwtClientRequest authJwtClientRequest) {
        String signature = authJwtClientRequest.getSignature();
        String appName = authJwtClientRequest.getAppName();

        // An empty signature, as judged by StringUtils.isEmpty, returns badSignature rather than
        // the emptyToken used by the token methods.
        if (StringUtils.isEmpty(signature))
            return JwtTokenResult.badSignature();

        JwtTokenResult result = authService.authenticate(signature, appName);

        LOG.debug("[AUTH BY SIGNATURE] {} signature: {}", result.getStatus(), signature);

        return result;
    }

    /**
     * The only method with no input check; it forwards straight to the service.
     */
    public JwtTokenResult getSignatureAuthToken() {
        return authService.getSignatureAuthToken();
    }

    public JwtTokenResult logout(String accessToken) {
        if (StringUtils.isEmpty(accessToken))
            return JwtTokenResult.emptyToken();

        JwtTokenResult logoutResult = authService.invalidateToken(accessToken);

        LOG.debug("[INVALIDATED TOKEN] token length: {}", accessToken.length());

        return logoutResult;
    }

    /**
     * Unlike logout and tokenIsAlive, nothing is logged here.
     */
    public JwtTokenResult refreshToken(String refreshToken) {
        if (StringUtils.isEmpty(refreshToken))
            return JwtTokenResult.emptyToken();

        return authService.refreshToken(refreshToken);
    }
}
