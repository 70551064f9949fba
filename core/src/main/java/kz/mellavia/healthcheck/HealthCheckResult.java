/*
 * Holds the outcome of one health check. The static factories set the status and message for each
 * kind of outcome. No factory sets the duration, so it stays zero until setDuration is called.
 */
package kz.mellavia.healthcheck;

/**
 * Outcome of one health check: its status, a message or the checked answer, and how long it took
 * in milliseconds.
 */
public class HealthCheckResult {

    private HealthCheckStatus status;
    private String message;
    private Object result;
    private long duration;

    public HealthCheckResult() {
    }

    public HealthCheckResult(HealthCheckStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public static HealthCheckResult successResult(Object result) {
        HealthCheckResult checkResult = new HealthCheckResult(HealthCheckStatus.SUCCESS, null);
        checkResult.setResult(result);
        return checkResult;
    }

    /**
     * Gives a FAIL that still keeps the received answer, so callers can see what did not match.
     */
    public static HealthCheckResult wrongResult(Object result) {
        HealthCheckResult checkResult = new HealthCheckResult(HealthCheckStatus.FAIL, "Wrong result");
        checkResult.setResult(result);
        return checkResult;
    }

    /**
     * Only the exception's message is used, so an exception without a message yields "Connection
     * error: null".
     */
    public static HealthCheckResult connectionError(Exception e) {
        return new HealthCheckResult(HealthCheckStatus.FAIL, "Connection error: " + e.getMessage());
    }

    /**
     * The concatenation uses the exception's toString, which includes its class name, so the kind
     * of failure shows even when there is no message.
     */
    public static HealthCheckResult undefinedError(Exception e) {
        return new HealthCheckResult(HealthCheckStatus.FAIL, "Undefined error: " + e);
    }

    public HealthCheckStatus getStatus() {
        return status;
    }

    public void setStatus(HealthCheckStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
