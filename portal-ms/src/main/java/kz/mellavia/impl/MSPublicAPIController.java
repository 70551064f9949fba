/*
 * Exposes the MSPublicAPI endpoints through JAX-RS and hands each one to
 * NotificationServiceFacade, which validates the input and builds the Response. The POST
 * notification endpoint always passes isAsync as true. The GET test endpoint loads a bundled
 * sample notification from the classpath, can redirect it to the email query parameter, and sends
 * it with isAsync false. The developer endpoint passes its isAsync query flag through unchanged.
 * Each endpoint is marked @Monitorable and logs when it starts.
 */
package kz.mellavia.impl;

import com.google.common.io.Resources;

import io.swagger.annotations.Api;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import kz.mellavia.api.MSPublicAPI;
import kz.mellavia.metrics.core.Monitorable;
import kz.mellavia.notification.impl.NotificationDataContextImpl;
import kz.mellavia.notification.vo.NotificationVO;
import kz.mellavia.util.JacksonMapperFactory;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * Controller, используемый для обработки запроса из Notification API —
 * генерация и отправление по нужному адресу нотификации заданного формата
 */
@SuppressWarnings("SpringJavaAutowiredMembersInspection")
@Api("Portal Ms")
@Controller
@Path(value = "/")
public class MSPublicAPIController implements MSPublicAPI {

    private static final Logger LOGGER = LoggerFactory.getLogger(MSPublicAPIController.class);

    @Autowired
    private NotificationServiceFacade notificationServiceFacade;

    @Override
    @POST
    @Path(API + API_VERSION + SEND_NOTIFICATION)
    @Monitorable
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response sendNotification(@Context HttpServletRequest httpServletRequest) {
        LOGGER.info("SendNotification - start");
        // The body is parsed inside the facade by ToNotificationDataContextConverter, and true is
        // passed as isAsync.
        return notificationServiceFacade.sendNotification(httpServletRequest, true);
    }

    @Override
    @GET
    @Path(API + API_VERSION + SEND_NOTIFICATION_TEST)
    @Monitorable
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response sendNotificationTest(@Context HttpServletRequest httpServletRequest) {
        LOGGER.info("SendNotificationTest - start");
        try {
            // json/TestNotification.json must be on the classpath, because Resources.getResource
            // throws when it is missing and that lands in the catch below.
            NotificationVO notificationVO =
                    JacksonMapperFactory.createMapper().readValue(Resources.getResource("json/TestNotification.json").openStream(), NotificationVO.class);
            // Only a non-blank email parameter replaces the recipients, as a one-element list;
            // otherwise the recipients from the sample file are kept.
            if (StringUtils.isNotBlank(httpServletRequest.getParameter("email"))) {
                notificationVO.setTo(Collections.singletonList(httpServletRequest.getParameter("email")));
            }
            NotificationDataContextImpl notificationDataContext = new NotificationDataContextImpl(notificationVO);
            return notificationServiceFacade.sendNotification(false, notificationDataContext);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        // This is reached only when loading or sending the sample fails, and then the method
        // returns null instead of a Response.
        return null;
    }

    @Override
    @POST
    @Path(API + API_VERSION + SEND_DEVELOPER_NOTIFICATION)
    @Monitorable
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response sendDeveloperNotification(@Context HttpServletRequest httpServletRequest, @QueryParam("isAsync") boolean isAsync) {
        LOGGER.info("SendDeveloperNotification - start");
        try {
            return notificationServiceFacade.sendDeveloperNotification(httpServletRequest, isAsync);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // The exception is logged and rethrown unchanged, and the finally block logs the end
            // of the call whether it failed or not.
            throw e;
        } finally {
            LOGGER.info("SendDeveloperNotification ended");
        }
    }
}
