/*
 * Result codes for authentication and token operations, each paired with the HTTP status number
 * that getCode returns.
 */
package kz.mellavia.jwtauth.client.model;

public enum RestStatus {

    SUCCESS(200)

    ,
    /**
     * Several statuses share one code (VALIDATION_FAIL, FAIL and EMPTY_TOKEN all give 400), so a
     * code alone cannot be mapped back to one status.
     */
    VALIDATION_FAIL(400),
    FAIL(400),
    EXCEPTION(500),
    USER_NOT_ACTIVE(400),
    NOT_FOUND(404),
    INCORRECT_USERNAME_PASSWORD(400),
    PASSWORD_ATTEMPTS_EXCEEDED(400),
    NEW_PASSWORD_IS_EQUALS_TO_PREVIOUS(400),
    PASSWORD_IS_EXPIRED(400),
    EXPIRED_TOKEN(401),
    INVALID_TOKEN(401),
    INVALID_SIGNATURE(400),
    TOKEN_IS_NOT_SUITABLE(400),
    EMPTY_TOKEN(400),
    EMPTY_USERNAME(400),
    AUTH_HEADER_IS_NULL(401),
    ACCESS_RIGHTS_NOT_ENOUGH(403),
    MULTISESSION_NOT_ALLOWED(403),
    ALREADY_EXISTS(400),
    SIGNATURE_VERIFICATION_FAIL(400),
    AUTH_SERVICE_IS_UNAVAILABLE(503)
 ;

    private final int code;

    RestStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The status of that name; an unknown name throws IllegalArgumentException.
     */
    public static RestStatus fromValue(String value) {
        // The match is exact and case-sensitive on the constant name, so "success" is not found; a
        // null value matches nothing and also reaches the throw.
        for (RestStatus status : values()) {
            if (status.name().equals(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
