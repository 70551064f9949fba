/*
 * Picks one of two AuthService instances for each call and forwards the call unchanged. Password
 * sign-in is routed by user name, and token calls by the "sub" read from the token's payload. Both
 * signature calls are routed only by whether a signature user is configured, so the auth token and
 * the signature login reach the same service. A null config sends everything to the real service.
 */
package kz.mellavia.jwtauth.service;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.model.JwtStubConfig;
import kz.mellavia.jwtauth.util.JwtHttpUtils;

/**
 * Sends to the stub what its config covers (its users, their tokens, signature login when a
 * signature user is set) and everything else to the real service.
 */
public class AuthServiceStubProxy implements AuthService {

    private AuthService authService;
    private AuthService authServiceStub;
    private JwtStubConfig stubConfig;

    public AuthServiceStubProxy(AuthService authService, AuthService authServiceStub, JwtStubConfig stubConfig) {
        this.authService = authService;
        this.authServiceStub = authServiceStub;
        this.stubConfig = stubConfig;
    }

    @Override
    public JwtTokenResult authenticate(String username, String password, String appName) {
        return forUser(username).authenticate(username, password, appName);
    }

    @Override
    public JwtTokenResult authenticate(String signature, String appName) {
        return forSignature().authenticate(signature, appName);
    }

    @Override
    public JwtTokenResult getSignatureAuthToken() {
        return forSignature().getSignatureAuthToken();
    }

    @Override
    public JwtTokenResult refreshToken(String refreshToken) {
        return forToken(refreshToken).refreshToken(refreshToken);
    }

    @Override
    public JwtTokenResult tokenIsAlive(String token) {
        return forToken(token).tokenIsAlive(token);
    }

    @Override
    public JwtTokenResult invalidateToken(String accessToken) {
        return forToken(accessToken).invalidateToken(accessToken);
    }

    private AuthService forUser(String username) {
        return stubConfig != null && stubConfig.findUser(username) != null ? authServiceStub : authService;
    }

    /**
     * A token that is not JWT-shaped yields a null name, which findUser matches to no user, so
     * such a token goes to the real service.
     */
    private AuthService forToken(String token) {
        return forUser(JwtHttpUtils.getUsernameFromToken(token));
    }

    private AuthService forSignature() {
        return stubConfig != null && stubConfig.getSignatureUser() != null ? authServiceStub : authService;
    }

}
