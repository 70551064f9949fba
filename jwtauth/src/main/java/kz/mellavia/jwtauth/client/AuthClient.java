/*
 * Declares the remote authentication operations, each returning a JwtTokenResult and allowing
 * IOException from the transport.
 */
package kz.mellavia.jwtauth.client;

import java.io.IOException;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;

public interface AuthClient {
    JwtTokenResult doAuthentication(String username, String password, String appName) throws IOException;
    /**
     * Overload of the password login that authenticates by signature instead.
     */
    JwtTokenResult doAuthentication(String signature, String appName) throws IOException;
    JwtTokenResult getSignatureAuthToken() throws IOException;
    JwtTokenResult refreshToken(String refreshToken) throws IOException;
    JwtTokenResult tokenIsAlive(String token) throws IOException;
    JwtTokenResult invalidateToken(String accessToken) throws IOException;
}
