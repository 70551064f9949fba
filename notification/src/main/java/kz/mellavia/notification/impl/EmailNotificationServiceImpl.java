/*
 * Turns notification values into mail sent through two SendMailService beans, picking the sync or
 * async call and the plain or attachment call. For a portal notification, sendNotification escapes
 * identifier and request-detail values, resolves recipients through getEmails, and, if rerouting
 * applies, appends the original TO and CC lists to the body before sending from the configured
 * sender. Rerouting applies when the configured switch or the notification's own flag is set, and
 * then the TO list is replaced by reroutingTo and the CC list by reroutingCc. Developer
 * notifications skip escaping and rerouting and are sent as non-HTML from devFrom. Both send
 * methods log any failure and rethrow it as a common_0005 business exception.
 */
package kz.mellavia.notification.impl;

import com.google.common.base.Joiner;
import com.google.common.io.Resources;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kz.mellavia.model.AppEnum;
import kz.mellavia.model.ErrorCodes;
import kz.mellavia.model.NameValueString;
import kz.mellavia.model.error.ErrorType;
import kz.mellavia.notification.api.EmailNotificationService;
import kz.mellavia.notification.api.NotificationDataContext;
import kz.mellavia.notification.util.ExpressionUtils;
import kz.mellavia.notification.vo.DeveloperNotificationVO;
import kz.mellavia.notification.vo.NotificationVO;
import kz.mellavia.rest.exception.NedbPortalBusinessException;
import kz.mellavia.services.email.api.SendMailService;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Service;

@Service
public class EmailNotificationServiceImpl implements EmailNotificationService, InitializingBean {

    /**
     * Prefix for the header names built in createHeaders, for example "x-omc-email-RequestID".
     */
    public static final String X_OMC_EMAIL = "x-omc-email-";
    public static final String X_OMC_REROUTING_ORIGINAL_TO_HEADER = "x-omc-rerouting-original-to";
    public static final String X_OMC_REROUTING_ORIGINAL_CC_HEADER = "x-omc-rerouting-original-cc";
    private static final Logger LOGGER = LoggerFactory.getLogger(EmailNotificationServiceImpl.class);


    /**
     * Both mail service fields have the same type; sendNotification uses only this one and
     * sendDeveloperNotification uses only sendDeveloperMailService.
     */
    @Autowired
    private SendMailService sendMailService;

    @Autowired
    private SendMailService sendDeveloperMailService;

    /**
     * Sender address passed to every sendNotification call; the property has no default, so it
     * must be configured.
     */
    @Value("${portal-ms.notification.sender.from}")
    private String from;

    /**
     * Sender for developer mail, taken from the developer SMTP username property rather than from
     * the portal sender.
     */
    @Value("${core.options.dev.email.smtp.username}")
    private String devFrom;


    /**
     * Global rerouting switch, false by default; when true, every sendNotification call is
     * rerouted whatever the notification's own flag says.
     */
    @Value("${portal-ms.notification.mock.rerouting:false}")
    private boolean enableRerouting = false;

    /**
     * Single address that replaces the whole TO list while rerouting; the default after the colon
     * applies when the property is absent.
     */
    @Value("${portal-ms.notification.mock.rerouting.to:reroute-inbox@mailhost.example}")
    private String reroutingTo;

    /**
     * Replaces the CC list while rerouting; the default is blank, so getEmails turns it into an
     * empty list and rerouted mail then carries no CC.
     */
    @Value("${notification.mock.rerouting.cc:}")
    private String reroutingCc;

    @Override
    public void sendNotification(NotificationDataContext context, boolean isAsync) {
        try {

            LOGGER.info("sendNotification - start");

            // Escapes identifier and request-detail values in place, changing the caller's maps. A
            // second call escapes twice: "&" becomes "&amp;amp;".
            prepareData(context.getNotification());
            // Only the identifier and request-detail maps are escaped, so the body is used exactly
            // as supplied.
            String message = context.getNotification().getBody();


            // Inside this guard the TO list must be non-null, while a null CC list is skipped.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("from =" + from);
                LOGGER.debug("to =" + Arrays.toString(context.getNotification().getTo().
                        toArray(new String[context.getNotification().getTo().size()])));
                if (context.getNotification().getCc() != null)
                    LOGGER.debug("cc =" + Arrays.toString(context.getNotification().getCc().
                            toArray(new String[context.getNotification().getCc().size()])));
                LOGGER.debug("subject = " + context.getNotification().getSubject());
                LOGGER.debug("Message =" + message);
            }

            // With rerouting active and reroutingTo set to "a@x", toList is ["a@x"]; otherwise the
            // notification's own list is passed on as it is, even if null.
            List<String> toList = getEmails(context.getNotification().getTo(),
                    reroutingTo, context.getNotification().isRerouting());
            List<String> ccList = getEmails(context.getNotification().getCc(),
                    reroutingCc, context.getNotification().isRerouting());

            // Uses the same condition as getEmails, so the footer is added exactly when the
            // recipients were replaced; the footer reads the original lists from the notification,
            // not toList or ccList.
            if (enableRerouting || context.getNotification().isRerouting()) {
                message = addOriginalToCC(message, context.getNotification());
            }


            // Four branches: isAsync picks async or sync, and an empty file list picks the plain
            // call over the attachment call. getFiles() must be non-null, and the header and
            // inline maps passed are always new and empty.
            if (isAsync) {
                if (context.getNotification().getFiles().isEmpty()) {
                    sendMailService.sendEmailAsync(from, toList, ccList, context.getNotification().getSubject(),
                            message, new HashMap<>(), new HashMap<>(), context.getNotification().isHtml());
                } else {
                    // Each attachment is passed as a NameValueString of file name and base64
                    // content, in list order.
                    sendMailService.sendFileEmailAsync(from, toList, ccList, context.getNotification().getSubject(),
                            message, new HashMap<>(), new HashMap<>(), context.getNotification().isHtml(),
                            context.getNotification().getFiles().stream().
                                    map(f -> new NameValueString(f.getFileName(), f.getFileContentBase64()))
                                    .collect(Collectors.toList()));
                }

            } else {

                if (context.getNotification().getFiles().isEmpty()) {
                    sendMailService.sendEmailSync(from, toList, ccList, context.getNotification().getSubject(),
                            message, new HashMap<>(), new HashMap<>(), context.getNotification().isHtml());
                } else {
                    sendMailService.sendFileEmailSync(from, toList, ccList, context.getNotification().getSubject(),
                            message, new HashMap<>(), new HashMap<>(), context.getNotification().isHtml(),
                            context.getNotification().getFiles().stream().
                                    map(f -> new NameValueString(f.getFileName(), f.getFileContentBase64()))
                                    .collect(Collectors.toList()));
                }
            }

            LOGGER.info("sendNotification - end");
        } catch (Exception e) {
            // Any exception, including one from the mail service or from a null list above, is
            // logged twice (message, then stack trace) and wrapped as an UNEXPECTED common_0005
            // business exception with the original as cause.
            LOGGER.error("sendNotification - error occurred " + e.getMessage());
            LOGGER.error(e.getMessage(), e);
            throw new NedbPortalBusinessException.Builder(AppEnum.PORTALMS).error("common_0005",
                    ErrorCodes.getMessage("common_0005"), ErrorType.UNEXPECTED).cause(e).build();

        }
    }

    /**
     * Passes the developer value's TO and CC lists through unchanged, with no escaping or
     * rerouting and isHtml false. isAsync is a Boolean, so a null argument fails on unboxing at
     * the branch and ends in the common_0005 wrapper.
     */
    @Override
    public void sendDeveloperNotification(DeveloperNotificationVO context, Boolean isAsync) {
        try {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("from =" + from);
                LOGGER.debug("to =" + Arrays.toString(context.getTo().
                        toArray(new String[context.getTo().size()])));
                if (context.getCc() != null)
                    LOGGER.debug("cc =" + Arrays.toString(context.getCc().
                            toArray(new String[context.getCc().size()])));
                LOGGER.debug("subject = " + context.getSubject());
                LOGGER.debug("Message =" + context.getBody());
            }


            if (isAsync) {
                if (context.getFiles().isEmpty()) {
                    sendDeveloperMailService.sendEmailAsync(devFrom, context.getTo(), context.getCc(), context.getSubject(),
                            context.getBody(), new HashMap<>(), new HashMap<>(), false);
                } else {
                    sendDeveloperMailService.sendFileEmailAsync(devFrom, context.getTo(), context.getCc(), context.getSubject(),
                            context.getBody(), new HashMap<>(), new HashMap<>(), false,
                            context.getFiles().stream().map(f -> new NameValueString(f.getFileName(), f.getFileContentBase64()))
                                    .collect(Collectors.toList()));
                }
            } else {

                if (context.getFiles().isEmpty()) {
                    sendDeveloperMailService.sendEmailSync(devFrom, context.getTo(), context.getCc(), context.getSubject(),
                            context.getBody(), new HashMap<>(), new HashMap<>(), false);
                } else {
                    sendDeveloperMailService.sendFileEmailSync(devFrom, context.getTo(), context.getCc(), context.getSubject(),
                            context.getBody(), new HashMap<>(), new HashMap<>(), false,
                            context.getFiles().stream().map(f -> new NameValueString(f.getFileName(), f.getFileContentBase64()))
                            .collect(Collectors.toList()));
                }
            }

            LOGGER.info("sendNotification - end");
        } catch (Exception e) {
            LOGGER.error("sendNotification - error occurred " + e.getMessage());
            LOGGER.error(e.getMessage(), e);
            throw new NedbPortalBusinessException.Builder(AppEnum.PORTALMS).error("common_0005",
                    ErrorCodes.getMessage("common_0005"), ErrorType.UNEXPECTED).cause(e).build();

        }
    }

    /**
     * Appends a small-font paragraph that lists the original recipients joined by ";", printing a
     * null list as empty. Example: TO [a@x, b@x] with a null CC adds "Original
     * TO:a@x;b@x<br/>Original CC:" inside the paragraph. The markup is added whatever isHtml says.
     */
    private String addOriginalToCC(String htmlMessageText, NotificationVO notification) {
        StringBuilder sb = new StringBuilder();
        sb.append(htmlMessageText);
        sb.append("<p style='font-size:10px'>");
        sb.append("Original TO:").append(Joiner.on(";").join(notification.getTo() == null ? Collections.emptyList() : notification.getTo()));
        sb.append("<br/>");
        sb.append("Original CC:").append(Joiner.on(";").join(notification.getCc() == null ? Collections.emptyList() : notification.getCc()));
        sb.append("</p>");
        return sb.toString();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        LOGGER.info("EmailNotificationService settings are");
        LOGGER.info("enableRerouting = " + enableRerouting);
        LOGGER.info("reroutingTo = " + reroutingTo);
        LOGGER.info("reroutingCC = " + reroutingCc);
    }


    /**
     * If either the global switch or the per-notification flag is set, originalTo is ignored and
     * the result is a one-element list holding reRoutingEmail, or an empty list when that address
     * is null, empty or whitespace. Otherwise the same originalTo object is returned.
     */
    private List<String> getEmails(List<String> originalTo, String reRoutingEmail, boolean enableReroutingPayload) {
        if (enableRerouting || enableReroutingPayload) {
            LOGGER.info("Rerouting is enabled local(+" + enableRerouting + ") ,payload("
                    + enableReroutingPayload + ") will send to " + reRoutingEmail);
            return StringUtils.isBlank(reRoutingEmail) ? Collections.emptyList() : Collections.singletonList(reRoutingEmail);
        }
        return originalTo;
    }

    /**
     * A null notification is skipped, and escape skips null maps, so either map may be absent.
     */
    private void prepareData(NotificationVO notification) {
        if (notification != null) {
            escape(notification.getIdentifiers());
            escape(notification.getRequestDetails());
        }
    }

    private void escape(Map<String, String> data) {
        if (data != null) {
            // Each put replaces the value of a key that already exists, so the key set does not
            // change during the loop. The map must accept put, or the resulting exception ends in
            // the common_0005 wrapper.
            for (String key : data.keySet()) {
                data.put(key, escapeString(data.get(key)));
            }
        }
    }

    /**
     * A null value becomes "". "$" is then replaced by its numeric entity, which escapeHtml leaves
     * as is: "A&B $5" becomes "A&amp;B &#36;5".
     */
    private String escapeString(String str) {
        if (str == null)
            return "";
        return StringEscapeUtils.escapeHtml(str).replace("$", "&#36;");
    }

    /**
     * Builds x-omc-email-* header values from the request id and chosen identifier and
     * request-detail entries, and ObjectUtils.toString turns nulls into "". A null context or
     * notification gives an empty map, but the identifier and request-detail maps themselves must
     * be non-null. If prepareData has already run, the values read here are the escaped ones.
     */
    private Map<String, String> createHeaders(NotificationDataContext context) {
        Map<String, String> resultMap = new HashMap<>();
        if (context != null && context.getNotification() != null) {
            resultMap.put(X_OMC_EMAIL + "RequestID", ObjectUtils.toString(context.getRequestId()));

            resultMap.put(X_OMC_EMAIL + "GFPID", ObjectUtils.toString(
                            context.getNotification().getIdentifiers().get("_GFPID_NUMBER")));
            resultMap.put(X_OMC_EMAIL + "GFCID",
                    ObjectUtils.toString(context.getNotification()
                            .getIdentifiers().get("_LEGAL_ENTITY_GFC_IDENTIFIER")));
            
            resultMap.put(X_OMC_EMAIL + "ClientPriority",
                    ObjectUtils.toString(context.getNotification().getRequestDetails().get("_PRIORITY")));
            resultMap.put(X_OMC_EMAIL + "ClientName",
                    ObjectUtils.toString(context.getNotification().getClientName()));
            resultMap.put(X_OMC_EMAIL + "RequestLink",
                    ObjectUtils.toString(context.getNotification().getRequestLink()));
            resultMap.put(X_OMC_EMAIL + "RequestStatus",
                    ObjectUtils.toString(context.getNotification().getStatus()));
            // The start date defaults to "" and is overwritten only when both the management
            // summary and its date exist, using a two-digit day, short month name and four-digit
            // year.
            resultMap.put(X_OMC_EMAIL + "RequestStartDate", "");
                if (context.getNotification().getMgmtSummary() != null && context.getNotification().getMgmtSummary().getDate() != null) {
                    resultMap.put(X_OMC_EMAIL + "RequestStartDate",
                            ObjectUtils.toString(new ExpressionUtils.NotificationDataTool().
                                    format("dd-MMM-yyyy", context.getNotification().getMgmtSummary().getDate())));
                }
            resultMap.put(X_OMC_EMAIL + "Products",
                    ObjectUtils.toString(context.getNotification().getRequestDetails().get("_PRODUCTS")));
          
        }
        return resultMap;
    }

    /**
     * Maps content ids to classpath images under notification/img; Guava's Resources.getResource
     * throws IllegalArgumentException if an image is not on the classpath.
     */
    private Map<String, Resource> getInlineResourcesMap() {
        Map<String, Resource> result = new HashMap<>();

        result.put("cob-banner.jpg", new UrlResource(Resources.getResource("notification/img/cob-banner.jpg")));
        result.put("access-request.png", new UrlResource(Resources.getResource("notification/img/access-request.png")));
        return result;
    }
}
