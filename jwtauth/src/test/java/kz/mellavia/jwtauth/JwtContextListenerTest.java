/*
 * Starts a Jetty container on a free port with a listener in stub mode and a servlet behind the
 * filter, then drives login, token refresh, logout, signature login and the filter over real HTTP.
 * The auth API address points at a port nothing listens on, so a call the stub passes on to the
 * real service fails, which the tests expect as 503. All tests share one server started once for
 * the class, and each request goes through call, which returns status, content type and body.
 */
package kz.mellavia.jwtauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kz.mellavia.jwtauth.exception.JwtConfigurationException;
import kz.mellavia.jwtauth.model.JwtConfigBuilder;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The listener started by a servlet container in stub mode, called over HTTP.
 */
public class JwtContextListenerTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static Server server;
    private static String base;

    public static class StubModeListener extends JwtContextListener {
        @Override
        protected void configure(JwtConfigBuilder config) {
            Properties properties = new Properties();
            properties.setProperty("jwt.stub.enabled", "true");
            properties.setProperty("jwt.stub.config.classPath", "jwt-stub.json");
            // A port that was free a moment ago and is closed again, so connecting to it is
            // refused.
            properties.setProperty("jwt.authApiUri", "http://localhost:" + closedPort());
            properties.setProperty("jwt.filter.urlPatterns", "/api/*");
            properties.setProperty("jwt.publicUrlParts", "/api/public");
            config.properties(properties);
        }
    }

    /**
     * Stands behind the filter; its fixed body shows that a request got through.
     */
    public static class GuardedServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            resp.getWriter().write("guarded content");
        }
    }

    @BeforeClass
    public static void startContainer() throws Exception {
        // Port 0 lets the OS choose a free port; the real one is read back from the connector
        // after start.
        server = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/app");
        context.addEventListener(new StubModeListener());
        context.addServlet(new ServletHolder(new GuardedServlet()), "/api/*");
        server.setHandler(context);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
    }

    @AfterClass
    public static void stopContainer() throws Exception {
        server.stop();
    }

    @Test
    public void loginCheckRefreshAndLogout() throws IOException {
        // The name is sent in mixed case and is expected back lowercased as the user's name.
        Answer login = call("POST", "/login", null, "{\"username\":\"StubUser\",\"password\":\"stub-secret\"}");
        assertEquals(200, login.status);
        String accessToken = login.json().get("accessToken").asText();
        String refreshToken = login.json().get("refreshToken").asText();
        assertEquals("stubuser", login.json().get("user").get("username").asText());

        // GET /login with a token answers SUCCESS while the token holds, and the same token opens
        // the guarded servlet.
        Answer check = call("GET", "/login", accessToken, null);
        assertEquals("SUCCESS", check.json().get("status").asText());
        assertEquals("guarded content", call("GET", "/api/orders", accessToken, null).body);

        Answer refreshed = call("POST", "/token/refresh", refreshToken, null);
        assertEquals(200, refreshed.status);
        assertNotEquals(accessToken, refreshed.json().get("accessToken").asText());
        // A refresh token works once: reusing it after the refresh is refused with 401.
        assertEquals(401, call("POST", "/token/refresh", refreshToken, null).status);

        // After logout the same access token is refused by the filter as INVALID_TOKEN.
        assertEquals(200, call("GET", "/logout", accessToken, null).status);
        Answer dead = call("GET", "/api/orders", accessToken, null);
        assertEquals(401, dead.status);
        assertEquals("INVALID_TOKEN", dead.json().get("status").asText());
    }

    @Test
    public void loginRefusesEmptyUserShepUserAndWrongPassword() throws IOException {
        Answer empty = call("POST", "/login", null, "{\"username\":\"\",\"password\":\"x\"}");
        assertEquals(400, empty.status);
        assertEquals("EMPTY_USERNAME", empty.json().get("status").asText());
        // The test expects shep_user to be refused with the same status as an empty name.
        assertEquals("EMPTY_USERNAME", call("POST", "/login", null, "{\"username\":\"shep_user\",\"password\":\"x\"}").json().get("status").asText());
        assertEquals("INCORRECT_USERNAME_PASSWORD", call("POST", "/login", null, "{\"username\":\"stubuser\",\"password\":\"x\"}").json().get("status").asText());
        assertEquals(401, call("GET", "/login", null, null).status);
    }

    @Test
    public void signatureLoginTakesIssuedToken() throws IOException {
        // The stub issues a token to sign; the signed text below wraps it, and a signature without
        // it is refused.
        String authToken = call("GET", "/login/signature", null, null).json().get("signatureAuthToken").asText();

        Answer login = call("POST", "/login/signature", null, "{\"signature\":\"<signed>" + authToken + "</signed>\"}");
        assertEquals(200, login.status);
        assertEquals("stubuser", login.json().get("user").get("username").asText());
        assertEquals("INVALID_SIGNATURE", call("POST", "/login/signature", null, "{\"signature\":\"forged\"}").json().get("status").asText());
    }

    @Test
    public void filterGuardsAllButPublicPartsAndItsOwnLinks() throws IOException {
        Answer noToken = call("GET", "/api/orders", null, null);
        assertEquals(401, noToken.status);
        assertEquals("AUTH_HEADER_IS_NULL", noToken.json().get("status").asText());
        // The filter's refusal comes back as JSON.
        assertTrue(noToken.contentType.startsWith("application/json"));
        assertEquals("guarded content", call("GET", "/api/public/info", null, null).body);
        // A public path passes even with a token that isn't valid.
        assertEquals("guarded content", call("GET", "/api/public/info", "dead.token.value", null).body);
        // /api/publications starts with /api/public as text yet is guarded, and a path holding
        // /api/public further along is guarded too, so public parts are not matched as plain
        // prefixes or substrings.
        assertEquals(401, call("GET", "/api/publications", null, null).status);
        assertEquals(401, call("GET", "/api/orders/api/public", null, null).status);
    }

    @Test
    public void unlistedUserGoesToTheRealServiceWhichIsDown() throws IOException {
        // someone is not a stub user, so the login goes to the auth API at the closed port.
        Answer login = call("POST", "/login", null, "{\"username\":\"someone\",\"password\":\"x\"}");

        assertEquals(503, login.status);
        assertEquals("AUTH_SERVICE_IS_UNAVAILABLE", login.json().get("status").asText());
        // "??" makes the base64url payload hold a '_'
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"sub\":\"someone\",\"x\":\"??\"}".getBytes(StandardCharsets.UTF_8));
        // A JWT-shaped refresh token with an unchecked signature part; its subject is someone, so
        // the refresh too is sent to the real service.
        Answer refresh = call("POST", "/token/refresh", "eyJhbGciOiJIUzUxMiJ9." + payload + ".c2ln", null);
        assertEquals("AUTH_SERVICE_IS_UNAVAILABLE", refresh.json().get("status").asText());
    }

    @Test
    public void missingConfigurationIsRefused() throws Exception {
        // A plain listener on a fresh context, without the stub subclass's settings.
        ServletContextHandler context = new ServletContextHandler();
        JwtContextListener listener = new JwtContextListener();
        try {
            listener.contextInitialized(new ServletContextEvent(context.getServletContext()));
            fail("no properties must be refused");
        } catch (JwtConfigurationException expected) {
            // the listener refuses to start without settings
        }
    }

    private static int closedPort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Answer call(String method, String path, String token, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        // String.valueOf turns a missing content type into "null", so startsWith never meets a
        // null.
        answer.contentType = String.valueOf(connection.getContentType());
        // HttpURLConnection throws from getInputStream on 4xx and 5xx answers, so those bodies are
        // read from the error stream, which can be null when there is no body.
        try (InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            answer.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return answer;
    }

    private static class Answer {
        int status;
        String contentType;
        String body;

        /**
         * Parses the body as JSON; a body that isn't JSON throws IOException.
         */
        JsonNode json() throws IOException {
            return MAPPER.readTree(body);
        }
    }
}
