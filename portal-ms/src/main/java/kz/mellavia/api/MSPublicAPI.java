/*
 * Declares the REST contract for the notification service: path fragments that implementations
 * join into routes, and three endpoint methods that take the raw servlet request and return a
 * JAX-RS Response.
 */
package kz.mellavia.api;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

public interface MSPublicAPI {

    /**
     * Routes are built by concatenation, for example API + API_VERSION + SEND_NOTIFICATION gives
     * /api/v1/sendNotification.
     */
    String API = "/api/";

    @SuppressWarnings({"unused"})
    String API_VERSION = "v1";


    @SuppressWarnings("unused")
    String GENERATE_PDF = "/generatePDF";

    @SuppressWarnings("unused")
    String GENERATE_EXCEL = "/generateExcel";

    @SuppressWarnings("unused")
    String GENERATE_PDF_TEST = "/generatePDFTest";

    String SEND_NOTIFICATION = "/sendNotification";

    String SEND_DEVELOPER_NOTIFICATION = "/sendDeveloperNotification";

    @SuppressWarnings("unused")
    String SEND_NOTIFICATION_TEST = "/sendNotificationTest";


    /**
     * отсыл нотификаций
     */
    Response sendNotification(HttpServletRequest httpServletRequest);

    Response sendNotificationTest(HttpServletRequest httpServletRequest);


    Response sendDeveloperNotification(@Context HttpServletRequest httpServletRequest, boolean isAsync);
}
