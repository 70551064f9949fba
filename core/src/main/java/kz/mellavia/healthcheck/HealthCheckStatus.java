package kz.mellavia.healthcheck;

/**
 * The possible outcomes of a check. SUCCESS is also given for a disabled check.
 */
public enum HealthCheckStatus {
    SUCCESS,
    FAIL,
    NOT_FOUND
}
