/*
 * Two-value outcome of an authentication attempt: SUCCESS or FAIL.
 */
package kz.mellavia.jwtauth.client.model;

public enum AuthResponseStatus {
    SUCCESS,
    FAIL
}
