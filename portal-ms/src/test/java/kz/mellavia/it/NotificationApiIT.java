/*
 * Sends notifications through the REST API of the running app and reads what arrives in GreenMail.
 * signIn starts the shared app once for the class and keeps a bearer header from a password login,
 * which the sendNotification and sendDeveloperNotification calls reuse; the test-mail endpoint and
 * the keep-alive helper run without it. Mailboxes are purged before each test, so each wait for
 * incoming mail counts only the messages of that test.
 */
package kz.mellavia.it;

import static kz.mellavia.it.PortalMsApp.call;
import static kz.mellavia.it.PortalMsApp.greenMail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import kz.mellavia.util.KeepAliveUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The notification API of the running app; mail is read from GreenMail.
 */
public class NotificationApiIT {

    /**
     * Authorization header holding the access token from signIn, shared by all tests of the class.
     */
    private static Map<String, String> auth;

    @BeforeClass
    public static void signIn() throws Exception {
        PortalMsApp.start();
        String token = call("POST", "/login", Collections.emptyMap(), "{\"username\":\"alice\",\"password\":\"alice-secret\"}")
                .json().get("accessToken").asText();
        auth = Collections.singletonMap("Authorization", "Bearer " + token);
    }

    @Before
    public void emptyMailboxes() throws Exception {
        greenMail.purgeEmailFromAllMailboxes();
    }

    @Test
    public void notificationIsMailedWithItsAttachment() throws Exception {
        PortalMsApp.Answer answer = call("POST", "/rest/api/v1/sendNotification", auth,
                "{\"to\":[\"anna@localhost\"],\"cc\":[\"boss@localhost\"],\"subject\":\"Hello\",\"body\":\"<b>Hi</b>\","
                        + "\"fileInfo\":[{\"fileName\":\"hello.txt\",\"fileContentBase64\":\"aGVsbG8=\"}]}");

        assertEquals(200, answer.status);
        assertEquals("SUCCESS", answer.json().get("status").asText());
        // Waits up to ten seconds for at least one message.
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage mail = greenMail.getReceivedMessagesForDomain("anna@localhost")[0];
        assertEquals("Hello", mail.getSubject());
        assertEquals("boss@localhost", mail.getRecipients(Message.RecipientType.CC)[0].toString());
        // The raw MIME text is searched, so the HTML body and the filename header of the
        // attachment are checked without parsing the multipart.
        String raw = new String(mail.getRawInputStream().readAllBytes());
        assertTrue(raw.contains("<b>Hi</b>"));
        assertTrue(raw.contains("filename=hello.txt"));
    }

    @Test
    public void reroutedNotificationKeepsOriginalRecipientsInBody() throws Exception {
        call("POST", "/rest/api/v1/sendNotification", auth,
                "{\"to\":[\"anna@localhost\"],\"subject\":\"Rerouted\",\"body\":\"<p>x</p>\",\"rerouting\":true}");

        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage mail = greenMail.getReceivedMessagesForDomain("reroute-inbox@localhost")[0];
        // That inbox is the only recipient, and the body records where the mail was first
        // addressed.
        assertEquals(1, mail.getAllRecipients().length);
        assertTrue(new String(mail.getRawInputStream().readAllBytes()).contains("Original TO:anna@localhost"));
    }

    @Test
    public void badRequestsAreRefused() throws Exception {
        PortalMsApp.Answer emptyTo = call("POST", "/rest/api/v1/sendNotification", auth, "{\"to\":[],\"subject\":\"s\",\"body\":\"b\"}");
        // An empty to list is read as JSON but refused as an EXCEPTION result with HTTP 500.
        assertEquals(500, emptyTo.status);
        assertEquals("EXCEPTION", emptyTo.json().get("status").asText());

        PortalMsApp.Answer unreadable = call("POST", "/rest/api/v1/sendNotification", auth, "{not json");
        // A body that is not JSON fails earlier, with 400 and a fixed message.
        assertEquals(400, unreadable.status);
        assertEquals("Bad json body", unreadable.json().get("message").asText());
    }

    @Test
    public void testNotificationGoesToGivenAddress() throws Exception {
        // No Authorization header: this endpoint answers without a token.
        assertEquals(200, call("GET", "/rest/api/v1/sendNotificationTest?email=test@localhost", Collections.emptyMap(), null).status);

        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        assertEquals("portal-ms test notification", greenMail.getReceivedMessagesForDomain("test@localhost")[0].getSubject());
    }

    @Test
    public void developerNotificationIsSentSyncAndAsync() throws Exception {
        String body = "{\"to\":[\"dev@localhost\"],\"subject\":\"Dev\",\"body\":\"plain text\"}";
        assertEquals(200, call("POST", "/rest/api/v1/sendDeveloperNotification", auth, body).status);
        // The second call sets isAsync; both mails are awaited together below, which also covers a
        // send that finishes after its response.
        assertEquals(200, call("POST", "/rest/api/v1/sendDeveloperNotification?isAsync=true", auth, body).status);

        assertTrue(greenMail.waitForIncomingEmail(10000, 2));
        MimeMessage[] mails = greenMail.getReceivedMessagesForDomain("dev@localhost");
        assertEquals(2, mails.length);
        MimeMessage mail = mails[0];
        // Developer mail comes from the developer sender and is multipart, with a text/plain part
        // for this plain body.
        assertEquals("portal-ms-dev@localhost", mail.getFrom()[0].toString());
        assertTrue(mail.isMimeType("multipart/*"));
        assertTrue(new String(mail.getRawInputStream().readAllBytes()).contains("text/plain"));
    }

    @Test
    public void keepAliveSendsTheTestMail() throws Exception {
        String url = PortalMsApp.base + "/keepalive";
        // KeepAliveUtil takes a servlet request, so a dynamic proxy answers the three URL methods
        // from the base URL of the running app; every other method returns null, and one with a
        // primitive return type would throw NullPointerException.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRequestURL": return new StringBuffer(url);
                        case "getRequestURI": return "/portal-ms/keepalive";
                        case "getContextPath": return "/portal-ms";
                        default: return null;
                    }
                });

        KeepAliveUtil.performSendEmailTest(request, "alive@localhost");

        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        assertEquals(1, greenMail.getReceivedMessagesForDomain("alive@localhost").length);
    }
}
