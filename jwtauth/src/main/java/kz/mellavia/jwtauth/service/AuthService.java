package kz.mellavia.jwtauth.service;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;

/**
 * Sign-in operations; every outcome, failures included, comes back as a JwtTokenResult.
 */
public interface AuthService {
    JwtTokenResult authenticate(String username, String password, String appName);
    JwtTokenResult authenticate(String signature, String appName);
    JwtTokenResult getSignatureAuthToken();
    JwtTokenResult refreshToken(String refreshToken);
    JwtTokenResult tokenIsAlive(String token);
    JwtTokenResult invalidateToken(String accessToken);
}
