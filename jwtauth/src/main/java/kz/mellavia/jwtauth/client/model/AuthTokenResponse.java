/*
 * Holds one reply from the auth API: a RestStatus, the User, the access, refresh and signature
 * tokens, and a message. Each setter returns the same instance, so a reply can be filled in one
 * chained expression such as new AuthTokenResponse().setStatus(s).setMessage(m).
 */
package kz.mellavia.jwtauth.client.model;

/**
 * The auth API's answer to every call.
 */
public class AuthTokenResponse {
    /**
     * Any field left unset stays null; there are no defaults.
     */
    private RestStatus status;
    private User user;
    private String accessToken;
    private String refreshToken;
    private String signatureAuthToken;
    private String message;

    public RestStatus getStatus() {
        return status;
    }

    /**
     * Returns this rather than void, which is what allows the chaining.
     */
    public AuthTokenResponse setStatus(RestStatus status) {
        this.status = status;
        return this;
    }

    public User getUser() {
        return user;
    }

    public AuthTokenResponse setUser(User user) {
        this.user = user;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public AuthTokenResponse setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public AuthTokenResponse setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public String getSignatureAuthToken() {
        return signatureAuthToken;
    }

    public AuthTokenResponse setSignatureAuthToken(String signatureAuthToken) {
        this.signatureAuthToken = signatureAuthToken;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public AuthTokenResponse setMessage(String message) {
        this.message = message;
        return this;
    }
}
