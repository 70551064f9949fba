/*
 * Outcome returned by the notification endpoints, read by the tests through its status and message
 * fields; the one-argument constructor leaves message null.
 */
package kz.mellavia.impl;

/**
 * Ответ Notification API: статус и, при ошибке, пояснение.
 */
public class Result {

    public enum ResultStatus {
        SUCCESS,
        EXCEPTION
    }

    private ResultStatus status;
    private String message;

    public Result(ResultStatus status) {
        this.status = status;
    }

    public Result(ResultStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
