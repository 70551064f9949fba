/*
 * Each operation hands a lambda to call, which runs the matching AuthClient method and turns any
 * thrown exception into a result, so callers never see one. ConnectException is caught before the
 * general Exception; the reverse order would not compile, because the broader catch would make the
 * narrower one unreachable.
 */
package kz.mellavia.jwtauth.service;

import java.net.ConnectException;

import kz.mellavia.jwtauth.client.AuthClient;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.log.JwtLogger;

/**
 * AuthService over the remote auth API. A refused connection becomes AUTH_SERVICE_IS_UNAVAILABLE,
 * any other failure an undefined error.
 */
public class AuthServiceImpl implements AuthService {

    private static final JwtLogger LOG = JwtLogger.getLogger(AuthServiceImpl.class.getName());

    private AuthClient authClient;

    public AuthServiceImpl(AuthClient authClient) {
        this.authClient = authClient;
    }

    @Override
    public JwtTokenResult authenticate(String username, String password, String appName) {
        return call(() -> authClient.doAuthentication(username, password, appName));
    }

    @Override
    public JwtTokenResult authenticate(String signature, String appName) {
        return call(() -> authClient.doAuthentication(signature, appName));
    }

    @Override
    public JwtTokenResult getSignatureAuthToken() {
        return call(authClient::getSignatureAuthToken);
    }

    @Override
    public JwtTokenResult refreshToken(String refreshToken) {
        return call(() -> authClient.refreshToken(refreshToken));
    }

    @Override
    public JwtTokenResult tokenIsAlive(String token) {
        return call(() -> authClient.tokenIsAlive(token));
    }

    @Override
    public JwtTokenResult invalidateToken(String accessToken) {
        return call(() -> authClient.invalidateToken(accessToken));
    }

    /**
     * Logs at error level before returning. A refused connection logs only its message, while
     * other failures log toString so that their type shows.
     */
    private JwtTokenResult call(AuthCall authCall) {
        try {
            return authCall.call();
        } catch (ConnectException e) {
            LOG.error("Auth service is unavailable: {}", e.getMessage());
            return JwtTokenResult.authServiceIsUnavailable(e);
        } catch (Exception e) {
            LOG.error("Auth service call failed: {}", e.toString());
            return JwtTokenResult.undefinedError(e);
        }
    }

    /**
     * Like Supplier, but allowed to throw checked exceptions, so client methods that declare them
     * fit as lambdas.
     */
    private interface AuthCall {
        JwtTokenResult call() throws Exception;
    }

}
