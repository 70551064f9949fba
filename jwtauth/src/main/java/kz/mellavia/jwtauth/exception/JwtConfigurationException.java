/*
 * Unchecked exception that carries only a message, for configuration errors.
 */
package kz.mellavia.jwtauth.exception;

public class JwtConfigurationException extends RuntimeException {

    public JwtConfigurationException(String message) {
        super(message);
    }

}
