/*
 * Drives the administration endpoints of the embedded app without any token, through
 * PortalMsApp.call, after startApp has made sure the shared app is running. The tests cover cache
 * switching and clearing, the health-check list and runs, the API description, request metrics,
 * build information from the war manifest, and the separate health-check log.
 */
package kz.mellavia.it;

import static kz.mellavia.it.PortalMsApp.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import kz.mellavia.util.ManifestUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The open administration endpoints of the running app.
 */
public class AdministrationIT {

    /**
     * No extra headers; call needs a map rather than null, since it iterates the headers.
     */
    private static final Map<String, String> NONE = Collections.emptyMap();

    @BeforeClass
    public static void startApp() throws Exception {
        PortalMsApp.start();
    }

    @Test
    public void cacheAdministration() throws Exception {
        assertEquals("notificationTemplates", call("GET", "/rest/cache", NONE, null).json().get(0).asText());
        // Order matters: status is read after disable, and enable runs before the clears so the
        // shared app keeps caching for later tests.
        assertEquals("Cache is disabled", call("GET", "/rest/cache/disable", NONE, null).body);
        assertEquals("Cache is disabled", call("GET", "/rest/cache/status", NONE, null).body);
        assertEquals("Cache is enabled", call("GET", "/rest/cache/enable", NONE, null).body);
        assertEquals("Cache 'notificationTemplates' cleared", call("GET", "/rest/cache/notificationTemplates/clear", NONE, null).body);
        assertEquals("All caches cleared", call("GET", "/rest/cache/clearAll", NONE, null).body);
    }

    @Test
    public void healthChecksOfTheAppPass() throws Exception {
        // The app registers exactly three checks, apiDescription among them.
        assertEquals(3, call("GET", "/rest/checks", NONE, null).json().size());
        assertEquals("SUCCESS", call("GET", "/rest/checks/apiDescription", NONE, null).json().get("status").asText());
        assertEquals("true", call("GET", "/rest/checks/checkAll", NONE, null).body);
        // The environment check passes for DEV, which matches Svc.App.Env in the properties
        // listing below.
        assertEquals("true", call("GET", "/rest/checks/env?environment=DEV", NONE, null).body);
        assertEquals("DEV", call("GET", "/rest/checks/env/properties", NONE, null).json().get("Svc.App.Env").asText());
    }

    @Test
    public void unknownCheckIsNotFound() throws Exception {
        JsonNode result = call("GET", "/rest/checks/noSuchCheck", NONE, null).json();

        // An unknown check still answers with JSON, naming NOT_FOUND in its status.
        assertEquals("NOT_FOUND", result.get("status").asText());
    }

    @Test
    public void apiDescriptionListsTheNotificationApi() throws Exception {
        JsonNode swagger = call("GET", "/swagger", NONE, null).json();

        assertEquals("2.0", swagger.get("swagger").asText());
        assertTrue(swagger.get("paths").has("/api/v1/sendNotificationTest"));
    }

    @Test
    public void monitoredEndpointsShowInMetrics() throws Exception {
        // One call first, so the timer for this endpoint has a count above zero and a meter for
        // 200 responses exists.
        call("GET", "/rest/api/v1/sendNotificationTest?email=metrics@localhost", NONE, null);

        JsonNode metrics = call("GET", "/metrics", NONE, null).json();
        assertTrue(metrics.get("timers").get("GET /api/v1/sendNotificationTest.requests").get("count").asInt() > 0);
        assertTrue(metrics.get("meters").has("GET /api/v1/sendNotificationTest.requests.responseCodes.200"));
    }

    @Test
    public void buildInformationComesFromTheWarManifest() throws Exception {
        String page = call("GET", "/buildInfo", NONE, null).body;

        assertTrue(page.contains("<b>Project Name</b>:</td><td>portal-ms</td>"));
        // The same manifest is also read straight from the servlet context of the running web app,
        // whose resource base is the war.
        assertNotNull(ManifestUtil.getManifestInfo(PortalMsApp.webApp.getServletContext()).get("Build-Time"));
    }

    @Test
    public void healthCheckCallsAlsoLogApartWithTheirCorrelationId() throws Exception {
        String login = "{\"username\":\"%s\",\"password\":\"wrong\"}";
        // Both logins use a wrong password; only the first carries the x-nedb-app header that
        // marks a health-check caller.
        call("POST", "/login", Collections.singletonMap("x-nedb-app", "healthcheck"), String.format(login, "hc-probe"));
        call("POST", "/login", NONE, String.format(login, "plain-caller"));

        String log = new String(Files.readAllBytes(PortalMsApp.HEALTHCHECK_LOG.toPath()));
        // The pattern needs a bracketed id of 36 hex digits and dashes on the line that logs the
        // username, which appears upper-cased; the plain caller must not appear in this log at
        // all.
        assertTrue(log.matches("(?s).*\\[[0-9a-f-]{36}\\][^\\n]*username=HC-PROBE.*"));
        assertFalse(log.contains("PLAIN-CALLER"));
    }
}
