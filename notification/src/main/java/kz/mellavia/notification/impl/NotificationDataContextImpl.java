/*
 * Wraps a NotificationVO so it can be passed as a NotificationDataContext, taking the request id
 * from the wrapped value.
 */
package kz.mellavia.notification.impl;

import kz.mellavia.notification.api.NotificationDataContext;
import kz.mellavia.notification.vo.NotificationVO;

public class NotificationDataContextImpl implements NotificationDataContext {
    private NotificationVO notificationVO;

    public NotificationDataContextImpl(NotificationVO notificationVO) {
        this.notificationVO = notificationVO;
    }

    /**
     * @return the notification
     */
    public NotificationVO getNotification() {
        return notificationVO;
    }

    /**
     * Delegates to the wrapped value, so a null NotificationVO given to the constructor fails here
     * rather than at construction.
     */
    public String getRequestId() {
        return notificationVO.getRequestId();
    }
}
