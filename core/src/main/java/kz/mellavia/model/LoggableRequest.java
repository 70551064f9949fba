/*
 * A marker interface with no methods; implementing it only tags a type.
 */
package kz.mellavia.model;

public interface LoggableRequest {}
