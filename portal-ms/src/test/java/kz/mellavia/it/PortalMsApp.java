/*
 * Starts, once per JVM, the web app the IT classes share, and gives them a small HTTP client.
 * start brings up GreenMail, the auth API stub on port 8091 and a Jetty server on a free port,
 * records the base URL of the app, and registers a shutdown hook that stops all three; call sends
 * one request to that base URL and returns its status and body as an Answer.
 */
package kz.mellavia.it;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kz.mellavia.stubs.AuthApiStub;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * The built web app in an embedded Jetty, with GreenMail on the SMTP port and the auth API stand-in on
 * the port that portal-ms.properties names; started once for all the tests of the app.
 */
final class PortalMsApp {

    /**
     * The system property set in start points the app's health-check log here, where
     * AdministrationIT reads it.
     */
    static final File HEALTHCHECK_LOG = new File("target/healthcheck-it.log");
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static GreenMail greenMail;
    static WebAppContext webApp;
    static String base;

    private PortalMsApp() {
    }

    static synchronized void start() throws Exception {
        if (webApp != null) {
            return;
        }
        // Set before anything starts, so configuration read at start-up can see the path.
        System.setProperty("portal-ms.healthcheck.log", HEALTHCHECK_LOG.getAbsolutePath());
        // The GreenMail test SMTP setup, with authentication turned off so any credentials the app
        // sends are accepted.
        greenMail = new GreenMail(ServerSetupTest.SMTP).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        greenMail.start();
        AuthApiStub authApi = new AuthApiStub(8091);
        authApi.start();
        // Port 0 lets Jetty pick a free port; the real one is read from the connector after start.
        Server server = new Server(0);
        webApp = new WebAppContext();
        webApp.setContextPath("/portal-ms");
        // the built war: its web.xml and manifest; its classes come from the test class path
        File war = new File("target").listFiles((dir, name) -> name.endsWith(".war"))[0];
        webApp.setResourceBase("jar:" + war.toURI() + "!/");
        // Only web.xml processing is configured, replacing Jetty's default list of configurations.
        webApp.setConfigurations(new Configuration[]{new WebXmlConfiguration()});
        webApp.setParentLoaderPriority(true);
        server.setHandler(webApp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/portal-ms";
        // Stops the server before the stub and GreenMail; a failure to stop Jetty is ignored so
        // the other two still stop.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (Exception ignored) {
                // the JVM ends anyway
            }
            authApi.stop();
            greenMail.stop();
        }));
    }

    /**
     * headers must not be null. A body is sent as UTF-8 JSON, and its Content-Type is set after
     * the given headers, so it overrides one passed among them.
     */
    static Answer call(String method, String path, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        headers.forEach(connection::setRequestProperty);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        // Responses of 400 and above carry their body on the error stream, which may be null; that
        // case gives an empty body.
        try (InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            answer.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return answer;
    }

    static final class Answer {
        int status;
        String body;

        /**
         * Parses the body only when asked; tests call it where they expect JSON.
         */
        JsonNode json() throws IOException {
            return MAPPER.readTree(body);
        }
    }
}
