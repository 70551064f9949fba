/*
 * Mutable holder for a username, password, app name and signature; each setter returns the same
 * instance, so a request can be filled in one chained expression.
 */
package kz.mellavia.jwtauth.client.model;

public class AuthJwtClientRequest {
    private String username;
    private String password;
    private String appName;
    private String signature;

    public String getUsername() {
        return username;
    }

    /**
     * The soeId argument is stored as the username, so the two names refer to the same value here.
     */
    public AuthJwtClientRequest setUsername(String soeId) {
        this.username = soeId;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public AuthJwtClientRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public AuthJwtClientRequest setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public AuthJwtClientRequest setSignature(String signature) {
        this.signature = signature;
        return this;
    }

}
