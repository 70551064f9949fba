/*
 * Mutable carrier for a username with an access token and a refresh token; setters return this for
 * chaining, and any field left unset stays null.
 */
package kz.mellavia.jwtauth.client.model;

public class AuthTokenRequest {
    private String username;
    private String accessToken;
    private String refreshToken;

    public String getUsername() {
        return username;
    }

    public AuthTokenRequest setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public AuthTokenRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public AuthTokenRequest setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }
}
