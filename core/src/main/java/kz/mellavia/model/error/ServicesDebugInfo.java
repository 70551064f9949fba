package kz.mellavia.model.error;

/**
 * Debug block of an error body: the request the portal sent and the stack trace, if enabled.
 */
public class ServicesDebugInfo {

    private String portalRequest;
    private String stackTrace;

    public String getPortalRequest() {
        return portalRequest;
    }

    public void setPortalRequest(String portalRequest) {
        this.portalRequest = portalRequest;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }
}
