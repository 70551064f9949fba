/*
 * Sends email for a notification data context or for a developer notification value, with a flag
 * choosing asynchronous or synchronous delivery.
 */
package kz.mellavia.notification.api;

import kz.mellavia.notification.vo.DeveloperNotificationVO;

public interface EmailNotificationService {

    public void sendNotification(NotificationDataContext context,boolean isAsync);


    public void  sendDeveloperNotification(DeveloperNotificationVO context, Boolean isAsync);


}
