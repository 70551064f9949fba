/*
 * Lists keys for template resources; its single constant names the main CSS content.
 */
package kz.mellavia.notification.api;

public enum  TemplateResourcesConstants {

    TEMPLATES_MAIN_CSS_CONTENT


}
