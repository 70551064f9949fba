package kz.mellavia.model;

/**
 * Applications of the portal, used as sources and destinations of messages and errors. The name
 * fills the "%s" of error message templates.
 */
public enum AppEnum {
    PORTAL,
    PORTALMS,
    SERVICES,
    ENTITLEMENTS
}
