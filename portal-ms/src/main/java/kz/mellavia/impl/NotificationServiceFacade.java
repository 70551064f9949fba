/*
 * Validates parsed notifications before handing them to EmailNotificationService and maps each
 * outcome to a JAX-RS Response that carries a Result. Each send has two overloads: a request
 * overload that only parses the body with a converter and delegates, and a data overload that
 * holds all the checks and does the send. A null object from the converter gives 400, an empty
 * recipient list or any exception gives 500, and a send that returns normally gives 200 with
 * SUCCESS.
 */
package kz.mellavia.impl;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import kz.mellavia.converter.ToCustomNotificationConverter;
import kz.mellavia.converter.ToNotificationDataContextConverter;
import kz.mellavia.notification.api.EmailNotificationService;
import kz.mellavia.notification.api.NotificationDataContext;
import kz.mellavia.notification.vo.DeveloperNotificationVO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Фасад над сервисом уведомлений: проверяет входные данные и
 * превращает ошибки в ответы с соответствующим статусом.
 */
@Component
public class NotificationServiceFacade {

    @Autowired
    private EmailNotificationService notificationService;

    /**
     * This link is used when an incoming notification leaves its own request link blank; it is
     * injected from the portal-ms.notification.request.link property.
     */
    @Value("${portal-ms.notification.request.link}")
    private String requestLinkDefault;

    public Response sendNotification(HttpServletRequest httpServletRequest, boolean isAsync) {
        NotificationDataContext notificationDataContext = ToNotificationDataContextConverter.create().convert(httpServletRequest);
        return sendNotification(isAsync, notificationDataContext);
    }

    public Response sendNotification(boolean isAsync, NotificationDataContext notificationDataContext) {
        try {
            if (notificationDataContext != null) {
                // A null or empty To list is rejected with 500 rather than 400, before anything is
                // sent.
                if (CollectionUtils.isEmpty(notificationDataContext.getNotification().getTo())) {
                    LoggerFactory.getLogger(getClass()).error("To list is empty");
                    return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(new Result(Result.ResultStatus.EXCEPTION)).build();
                }
                if (StringUtils.isBlank(notificationDataContext.getNotification().getRequestLink())) {
                    // The default is written into the notification held by the context, so the
                    // service receives the filled-in link.
                    notificationDataContext.getNotification().setRequestLink(requestLinkDefault);
                }
                // Any exception thrown here, including one from the service, is caught below and
                // reported as 500 with no message.
                notificationService.sendNotification(notificationDataContext, isAsync);
            } else {
                // A null context here means the converter could not read or parse the body.
                return Response.status(Response.Status.BAD_REQUEST).entity(new Result(Result.ResultStatus.EXCEPTION, "Bad json body")).build();
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass()).error(e.getMessage(), e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(new Result(Result.ResultStatus.EXCEPTION)).build();
        }
        return Response.ok(new Result(Result.ResultStatus.SUCCESS)).build();
    }


    /**
     * Специальный механизм отправки почты разработчикам
     *
     * @param httpServletRequest - запрос
     * @return результат успеха
     */
    public Response sendDeveloperNotification(HttpServletRequest httpServletRequest, boolean isAsync) {
        ToCustomNotificationConverter converter = new ToCustomNotificationConverter();
        DeveloperNotificationVO context = converter.convert(httpServletRequest);
        return sendDeveloperNotification(isAsync, context);
    }

    /**
     * Специальный механизм отправки почты разработчикам
     */
    public Response sendDeveloperNotification(boolean isAsync, DeveloperNotificationVO developerNotificationVO) {
        try {
            if (developerNotificationVO != null) {
                // The developer path runs the same recipient check but does not fill in a default
                // request link.
                if (CollectionUtils.isEmpty(developerNotificationVO.getTo())) {
                    LoggerFactory.getLogger(getClass()).error("To list is empty");
                    return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(new Result(Result.ResultStatus.EXCEPTION)).build();
                }
                notificationService.sendDeveloperNotification(developerNotificationVO, isAsync);
            } else {
                return Response.status(Response.Status.BAD_REQUEST).entity(new Result(Result.ResultStatus.EXCEPTION, "Bad json body")).build();
            }
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass()).error(e.getMessage(), e);
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(new Result(Result.ResultStatus.EXCEPTION)).build();
        }
        return Response.ok(new Result(Result.ResultStatus.SUCCESS)).build();
    }
}
