/*
 * Checks the notification template helpers: a status template loaded as text is filled by
 * evalTemplate from a NotificationVO wrapped in NotificationDataContextImpl plus a map of extra
 * variables, #_KEY placeholders take escaped values, and evalVelocity renders raw Velocity with a
 * $dataTool helper added to the caller's data.
 */
package kz.mellavia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kz.mellavia.notification.impl.NotificationDataContextImpl;
import kz.mellavia.notification.model.StatusType;
import kz.mellavia.notification.util.ExpressionUtils;
import kz.mellavia.notification.util.NotificationUtils;
import kz.mellavia.notification.vo.NotificationVO;
import kz.mellavia.vo.CommentItemVO;

import org.junit.Test;

public class TemplatesTest {

    @Test
    public void templateOfStatusIsFilledFromRequestData() throws Exception {
        String template = NotificationUtils.getNotificationTemplateAsText(StatusType.CANCELED);
        assertTrue(NotificationUtils.getNotificationTemplateAsText(StatusType.WF_ERROR).contains("Workflow status changed"));
        assertTrue(NotificationUtils.readResourceAsText(NotificationUtils.TEMPLATES_MAIN_CSS_FILE_NAME).contains("body"));

        Map<String, String> identifiers = new LinkedHashMap<>();
        identifiers.put("REQUEST_ID", "R-1");
        identifiers.put("CLIENT_NAME", "Smith & Sons");
        Map<String, String> details = new HashMap<>();
        details.put("CANCELLED_REASON", "duplicate");
        // An underscore-prefixed detail key must not displace the identifier of the same name: the
        // assertion below still expects R-1.
        details.put("_REQUEST_ID", "ignored");
        NotificationVO notification = new NotificationVO().setIdentifiers(identifiers).setRequestDetails(details);

        // The third argument supplies variables that are not part of the notification; here it
        // gives the link that must end up in the href.
        String text = ExpressionUtils.evalTemplate(template, new NotificationDataContextImpl(notification),
                Collections.singletonMap("REQUEST_LINK", "http://localhost/r/1"));

        // The ampersand in the client name comes out as &amp;, so values are HTML-escaped when
        // they are substituted.
        assertTrue(text.contains("Client: Smith &amp; Sons"));
        assertTrue(text.contains("Request: R-1"));
        assertTrue(text.contains("Reason: duplicate"));
        assertTrue(text.contains("href=\"http://localhost/r/1\""));
    }

    @Test
    public void descriptionKeysGoFirstAndValuesCannotFormVelocity() {
        Map<String, String> identifiers = new LinkedHashMap<>();
        identifiers.put("STATUS", "open");
        // A value written in Velocity syntax checks that substituted values cannot turn into
        // directives or references.
        identifiers.put("STATUS_DESC", "#set($x = 1) costs $5");
        NotificationVO notification = new NotificationVO().setIdentifiers(identifiers);

        // The map of extra variables may be null.
        String text = ExpressionUtils.evalTemplate("#_STATUS_DESC / #_STATUS", new NotificationDataContextImpl(notification), null);

        // Traced: # and $ in the value become &#35; and &#36;, and #_STATUS_DESC is replaced as a
        // whole key; had #_STATUS been matched first, the first token would read open_DESC.
        assertEquals("&#35;set(&#36;x = 1) costs &#36;5 / open", text);
        Map<String, String> details = new LinkedHashMap<>();
        details.put("REASON", "late");
        details.put("REASON_DESC", "arrived after the cut-off");
        notification = new NotificationVO().setRequestDetails(details);
        // Request details answer the same placeholders as identifiers; this plain value needs no
        // escaping.
        assertEquals("arrived after the cut-off / late", ExpressionUtils.evalTemplate("#_REASON_DESC / #_REASON", new NotificationDataContextImpl(notification), null));
        // A blank template yields an empty string, not the blank.
        assertEquals("", ExpressionUtils.evalTemplate(" ", new NotificationDataContextImpl(notification), null));
    }

    @Test
    public void velocityTemplateUsesTheDataTool() {
        CommentItemVO summary = new CommentItemVO();
        summary.setDate(new Date(0));
        summary.setAuthor("Ann <admin>");
        summary.setBody("ok");
        Map<String, Object> data = new HashMap<>();
        data.put("summary", summary);
        // A key mapped to null checks that formatting a missing date prints nothing.
        data.put("missing", null);

        String text = ExpressionUtils.evalVelocity("[$dataTool.format('yyyy', $summary.date)]"
                + "[$dataTool.format('yyyy', $missing)][$dataTool.mgmtSummaryAsString($summary)]", data);

        // The epoch date formatted with yyyy is expected as 1970, and the null date leaves an
        // empty pair of brackets.
        assertTrue(text.startsWith("[1970][]"));
        // mgmtSummaryAsString puts a COB Analyst label before the author, escapes its angle
        // brackets and places the body after a br tag.
        assertTrue(text.contains("COB Analyst: Ann &lt;admin&gt; <br/>ok"));
        // A null template also renders as an empty string.
        assertEquals("", ExpressionUtils.evalVelocity(null, data));
    }
}
