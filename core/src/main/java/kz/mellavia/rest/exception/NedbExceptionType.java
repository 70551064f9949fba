/*
 * Five categories a NedbPortalException can carry as its exceptionType.
 */
package kz.mellavia.rest.exception;

public enum NedbExceptionType {
    SERVICE,
    REST,
    NOT_FOUND,
    UNAUTHORIZED,
    CLIENT;
}
