/*
 * Authentication failure carrying the RestStatus of a failed JwtTokenResult; the message-only
 * constructor and empty() leave that status null.
 */
package kz.mellavia.jwtauth.exception;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.client.model.RestStatus;

public class JwtAuthenticationException extends AuthenticationException {
    private String userName;
    private RestStatus status;

    private JwtAuthenticationException() {
    }

    /**
     * The result's error cause becomes this exception's cause; it is null for factories such as
     * badSignature, which set none.
     */
    public JwtAuthenticationException(JwtTokenResult authResult) {
        super(authResult.getErrorCause());
        status = authResult.getStatus();
    }

    public JwtAuthenticationException(String message) {
        super(message);
    }

    public RestStatus getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public static JwtAuthenticationException empty() {
        return new JwtAuthenticationException();
    }

}
