/*
 * The kinds of failure that ErrorResponse and Error entries carry.
 */
package kz.mellavia.model.error;

public enum ErrorType {
    NOTFOUND,
    UNEXPECTED,
    VALIDATION,
    AUTHORIZATION,
    BAD_REQUEST,
    CONNECTION_FAILED
}
