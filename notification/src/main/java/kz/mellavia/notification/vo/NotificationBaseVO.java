package kz.mellavia.notification.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Notification basic VO
 *
 */
public interface NotificationBaseVO extends Serializable {


    /**
     * Set list of receivers for notification
     *
     * @param to receivers
     * @return This notification VO
     */
    NotificationVO setTo(final List<String> to);

    /**
     * Get list of copy received for notification
     *
     * @return List of copy receivers
     */
    List<String> getCc();

    /**
     * Set list of copy received for notification
     *
     * @param cc list of copy receivers
     * @return This notification VO
     */
    NotificationVO setCc(final List<String> cc);

    /**
     * Get subject of the notification
     *
     * @return Subject of the notification
     */
    String getSubject();

    /**
     * Set subject of the notification
     *
     * @param subject of the notification
     * @return this notification VO
     */
    NotificationVO setSubject(final String subject);
}
