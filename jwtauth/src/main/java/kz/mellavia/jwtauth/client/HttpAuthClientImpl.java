/*
 * Implements AuthClient over HTTP with JSON. The constructor derives one endpoint URI per
 * operation from a base address. Each method builds a request object, sends it through the shared
 * HttpClient and copies selected fields of the AuthTokenResponse into a fresh JwtTokenResult. The
 * login methods fall back to the configured application name when the caller gives none, and
 * transport IOExceptions pass through unchanged.
 */
package kz.mellavia.jwtauth.client;

import java.io.IOException;
import java.util.Base64;

import kz.mellavia.jwtauth.client.model.AuthJwtClientRequest;
import kz.mellavia.jwtauth.client.model.AuthTokenRequest;
import kz.mellavia.jwtauth.client.model.AuthTokenResponse;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.model.JwtTokenBody;
import kz.mellavia.jwtauth.util.JsonUtils;

public class HttpAuthClientImpl implements AuthClient {
    private HttpClient httpClient;

    /**
     * All five URIs are built once in the constructor by appending a fixed path to the base; e.g.
     * a base of "/api" gives "/api/authenticate/token/alive".
     */
    private String usernameAuthUri;
    private String signatureAuthUri;
    private String tokenInvalidateUri;
    private String tokenRefreshUri;
    private String tokenIsAliveUri;

    /**
     * Default application name, used when a login call passes null or an empty string.
     */
    private String appName;

    public HttpAuthClientImpl(HttpClient httpClient, String authApiUri, String appName) {
        this.httpClient = httpClient;
        this.usernameAuthUri = authApiUri + "/authenticate";
        this.signatureAuthUri = authApiUri + "/authenticate/signature";
        this.tokenRefreshUri = authApiUri + "/authenticate/token/refresh";
        this.tokenInvalidateUri = authApiUri + "/authenticate/token/invalidate";
        this.tokenIsAliveUri = authApiUri + "/authenticate/token/alive";
        this.appName = appName;
    }

    @Override
    public JwtTokenResult doAuthentication(String username, String password, String appName) throws IOException {
        AuthJwtClientRequest request = new AuthJwtClientRequest();
        request.setUsername(username);
        request.setPassword(password);
        // Only null or "" falls back to the configured name; any other value, even one of spaces,
        // is sent as given.
        if  (appName != null && !"".equals(appName)) {
            request.setAppName(appName);
        } else {
            request.setAppName(this.appName);
        }

        AuthTokenResponse response = httpClient.post(usernameAuthUri, request, AuthTokenResponse.class);

        // Status, user and both tokens are copied; any message in the response is dropped, unlike
        // in refreshToken.
        JwtTokenResult result = new JwtTokenResult();
        result.setStatus(response.getStatus());
        result.setUser(response.getUser());
        result.setAccessToken(response.getAccessToken());
        result.setRefreshToken(response.getRefreshToken());

        return result;
    }

    @Override
    public JwtTokenResult doAuthentication(String signature, String appName) throws IOException {
        AuthJwtClientRequest request = new AuthJwtClientRequest();
        request.setSignature(signature);
        if  (appName != null && !"".equals(appName)) {
            request.setAppName(appName);
        } else {
            request.setAppName(this.appName);
        }

        // Same request shape as the password login but with only the signature set, posted to the
        // signature endpoint.
        AuthTokenResponse response = httpClient.post(signatureAuthUri, request, AuthTokenResponse.class);

        JwtTokenResult result = new JwtTokenResult();
        result.setStatus(response.getStatus());
        result.setUser(response.getUser());
        result.setAccessToken(response.getAccessToken());
        result.setRefreshToken(response.getRefreshToken());

        return result;
    }

    @Override
    public JwtTokenResult getSignatureAuthToken() throws IOException {
        JwtTokenResult result = new JwtTokenResult();
        // A GET on the same URI that signature login POSTs to; only status and the signature auth
        // token are kept.
        AuthTokenResponse response = httpClient.get(signatureAuthUri, AuthTokenResponse.class);
        return result.setStatus(response.getStatus())
                .setSignatureAuthToken(response.getSignatureAuthToken());
    }

    @Override
    public JwtTokenResult refreshToken(String refreshToken) throws IOException {
        // A JWT is header.payload.signature, so index 1 is the payload. It is Base64url-decoded and
        // its "sub" claim is sent as the username with the refresh request.
        String decodedTokenBody = new String(Base64.getUrlDecoder().decode(refreshToken.split("\\.")[1]));
        // Only the payload is decoded here; the server receives the full refresh token alongside
        // the extracted username.
        String username = JsonUtils.getJsonMapper().fromString(decodedTokenBody, JwtTokenBody.class).getSub();

        AuthTokenRequest request =  new AuthTokenRequest().setRefreshToken(refreshToken).setUsername(username);
        AuthTokenResponse response = httpClient.post(tokenRefreshUri, request, AuthTokenResponse.class);

        // The only result that also carries the server's message.
        return new JwtTokenResult().setStatus(response.getStatus())
                .setUser(response.getUser())
                .setAccessToken(response.getAccessToken())
                .setRefreshToken(response.getRefreshToken())
                .setMessage(response.getMessage());
    }

    @Override
    public JwtTokenResult tokenIsAlive(String token) throws IOException {
        // The token becomes the last path segment of the GET URL; only status and user are
        // returned.
        AuthTokenResponse response = httpClient.get(tokenIsAliveUri + "/" + token, AuthTokenResponse.class);

        return new JwtTokenResult().setStatus(response.getStatus())
                .setUser(response.getUser());
    }

    @Override
    public JwtTokenResult invalidateToken(String accessToken) throws IOException {
        AuthTokenRequest request = new AuthTokenRequest().setAccessToken(accessToken);
        AuthTokenResponse response = httpClient.post(tokenInvalidateUri, request, AuthTokenResponse.class);

        JwtTokenResult result = new JwtTokenResult();
        // Only the status is copied back; user and tokens stay unset.
        result.setStatus(response.getStatus());

        return result;
    }
}
