package kz.mellavia.notification.util;

import com.google.common.base.Charsets;
import com.google.common.io.Resources;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kz.mellavia.notification.model.StatusType;

/**
 * Notification utilities
 *
 */
public final class NotificationUtils {

	/** Main css file name */
	public static final String TEMPLATES_MAIN_CSS_FILE_NAME = "notification/css/templates.main.css";

	/** Cache of read resources */
	private static final Map<String, String> RESOURCES_CACHE = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Utils class constructor
	 */
	private NotificationUtils() {
	}

	/**
	 * Get notification template as text
	 *
	 * @param statusType for which email template should be chosen
	 * @return notification template as text
	 * @throws Exception Handle exception
	 */
	public static String getNotificationTemplateAsText(final StatusType statusType) throws Exception {

        // statusType must be non-null. getTemplateName always returns a file name, so this path
        // always ends in one of the notification templates.
        return NotificationUtils.readResourceAsText("notification/templates/" + statusType.getTemplateName());
	}

    /**
     * Read a classpath resource as UTF-8 text, caching the result
     *
     * @param resourceName classpath resource path
     * @return resource content as text
     * @throws Exception Handle exception
     */
    public static String readResourceAsText(final String resourceName) throws Exception {

        // Content is cached per resource name for the life of the class, so later changes to the
        // resource are not picked up. A missing resource makes Resources.getResource throw, and
        // nothing is cached.
        if (RESOURCES_CACHE.containsKey(resourceName)) {
            return RESOURCES_CACHE.get(resourceName);
        }

        RESOURCES_CACHE.put(resourceName, Resources.asCharSource(Resources.getResource(resourceName), Charsets.UTF_8).read());
        return RESOURCES_CACHE.get(resourceName);

    }

}
