/*
 * Holds, as plain strings, what was sent to a third party and what came back, including the third
 * party's own error code and message. All four fields are null until set, and nothing is parsed or
 * checked.
 */
package kz.mellavia.model.error;

/**
 * Debug block of an error body: what was exchanged with the third party and what it answered.
 */
public class ThirdPartyDebugInfo {

    private String originalRequest;
    private String originalResponse;
    /**
     * The third party's error code and message as text, separate from any code the portal assigns
     * itself.
     */
    private String originalErrorCode;
    private String originalErrorMessage;

    public String getOriginalRequest() {
        return originalRequest;
    }

    public void setOriginalRequest(String originalRequest) {
        this.originalRequest = originalRequest;
    }

    public String getOriginalResponse() {
        return originalResponse;
    }

    public void setOriginalResponse(String originalResponse) {
        this.originalResponse = originalResponse;
    }

    public String getOriginalErrorCode() {
        return originalErrorCode;
    }

    public void setOriginalErrorCode(String originalErrorCode) {
        this.originalErrorCode = originalErrorCode;
    }

    public String getOriginalErrorMessage() {
        return originalErrorMessage;
    }

    public void setOriginalErrorMessage(String originalErrorMessage) {
        this.originalErrorMessage = originalErrorMessage;
    }
}
