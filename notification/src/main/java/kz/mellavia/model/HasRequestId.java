/*
 * Contract for any object that can report a request identifier string.
 */
package kz.mellavia.model;

public interface HasRequestId {

    String getRequestId();
}
