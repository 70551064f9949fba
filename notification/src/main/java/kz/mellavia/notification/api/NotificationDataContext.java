/*
 * Supplies the notification value to send, along with the request identifier inherited from
 * HasRequestId.
 */
package kz.mellavia.notification.api;

import kz.mellavia.model.HasRequestId;
import kz.mellavia.notification.vo.NotificationVO;

public interface NotificationDataContext extends HasRequestId {

     NotificationVO getNotification() ;


}
