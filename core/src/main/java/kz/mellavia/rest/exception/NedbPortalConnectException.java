/*
 * Subclass of NedbPortalBusinessException with no state of its own; its constructors pass straight
 * to the parent, so build(Class) can create it.
 */
package kz.mellavia.rest.exception;

public class NedbPortalConnectException extends NedbPortalBusinessException {

    public NedbPortalConnectException() {
    }

    public NedbPortalConnectException(String message) {
        super(message);
    }

    public NedbPortalConnectException(Throwable cause) {
        super(cause);
    }

    public NedbPortalConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
