/*
 * Runtime exception that takes an optional message or cause; being unchecked, it can be thrown
 * without being declared.
 */
package kz.mellavia.jwtauth.exception;

/**
 * Unchecked base of the sign-in failures.
 */
public class AuthenticationException extends RuntimeException {

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }

}
