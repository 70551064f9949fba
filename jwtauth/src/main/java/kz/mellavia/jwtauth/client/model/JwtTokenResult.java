/*
 * Outcome of a token operation: a user and tokens with a status, or a failure status with an
 * optional cause and message. Static factories build the common failure results. Each sets one
 * RestStatus and, for connection and undefined errors, keeps the exception behind it; callers then
 * read isSuccessful and the getters.
 */
package kz.mellavia.jwtauth.client.model;

import java.net.ConnectException;

public class JwtTokenResult {
    private User user;
    private String accessToken;
    private String refreshToken;
    private String signatureAuthToken;
    private RestStatus status;
    private Exception errorCause;
    private String message;

    /**
     * Only SUCCESS counts as success, so every other status, AUTH_SERVICE_IS_UNAVAILABLE included,
     * is a failure; status must be set first, because it is null on a result from empty() and this
     * call then throws NullPointerException.
     */
    public Boolean isSuccessful() {
        return status.equals(RestStatus.SUCCESS);
    }

    public User getUser() {
        return user;
    }

    public JwtTokenResult setUser(User user) {
        this.user = user;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public JwtTokenResult setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public JwtTokenResult setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public String getSignatureAuthToken() {
        return signatureAuthToken;
    }

    public JwtTokenResult setSignatureAuthToken(String signatureAuthToken) {
        this.signatureAuthToken = signatureAuthToken;
        return this;
    }

    public RestStatus getStatus() {
        return status;
    }

    public JwtTokenResult setStatus(RestStatus status) {
        this.status = status;
        return this;
    }

    public Exception getErrorCause() {
        return errorCause;
    }

    /**
     * Unlike the other setters this returns void and cannot be chained, so the factories below
     * call it as a separate statement.
     */
    public void setErrorCause(Exception errorCause) {
        this.errorCause = errorCause;
    }

    public String getMessage() {
        return message;
    }

    public JwtTokenResult setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Every field, status included, starts null; set a status before calling isSuccessful.
     */
    public static JwtTokenResult empty() {
        return new JwtTokenResult();
    }

    public static JwtTokenResult emptyUsername() {
        JwtTokenResult result = new JwtTokenResult();
        result.setStatus(RestStatus.EMPTY_USERNAME);
        return result;
    }

    public static JwtTokenResult badSignature() {
        JwtTokenResult result = new JwtTokenResult();
        result.setStatus(RestStatus.INVALID_SIGNATURE);
        return result;
    }

    public static JwtTokenResult emptyToken() {
        JwtTokenResult result = new JwtTokenResult();
        result.setStatus(RestStatus.EMPTY_TOKEN);
        return result;
    }

    /**
     * A ConnectException is recorded as AUTH_SERVICE_IS_UNAVAILABLE, which RestStatus maps to 503.
     */
    public static JwtTokenResult authServiceIsUnavailable(ConnectException errorCause) {
        JwtTokenResult result = new JwtTokenResult();
        result.setStatus(RestStatus.AUTH_SERVICE_IS_UNAVAILABLE);
        result.setErrorCause(errorCause);
        return result;
    }

    /**
     * Any other exception is kept as the cause under the generic FAIL status (400).
     */
    public static JwtTokenResult undefinedError(Exception errorCause) {
        JwtTokenResult result = new JwtTokenResult();
        result.setStatus(RestStatus.FAIL);
        result.setErrorCause(errorCause);
        return result;
    }

    public static JwtTokenResult nullableAuthHeader() {
        return new JwtTokenResult().setStatus(RestStatus.AUTH_HEADER_IS_NULL);
    }

    public static JwtTokenResult notEnoughAccessRight() {
        return new JwtTokenResult().setStatus(RestStatus.ACCESS_RIGHTS_NOT_ENOUGH);
    }

}
