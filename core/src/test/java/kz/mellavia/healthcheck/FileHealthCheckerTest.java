/*
 * Reads check definitions from classpath folders and runs them against a local HTTP server whose
 * /status answer echoes the query string. One resolver, built once, serves most tests. The tests
 * cover listing, contract matching, the REST handler, checks packed inside a jar, and the unknown,
 * disabled and unreachable cases.
 */
package kz.mellavia.healthcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

import kz.mellavia.rest.RestHealthCheckHandler;
import kz.mellavia.util.PropertyConfigurerBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Check files under checks/ run against a local HTTP endpoint.
 */
public class FileHealthCheckerTest {

    /**
     * Shared by all tests and set once in setUp, so each test depends on setUp having run first.
     */
    private static HttpServer server;
    private static String rootUrl;
    private static CheckListResolver checks;

    @BeforeClass
    public static void setUp() throws IOException {
        // Sets the environment property before any checker exists. The handler test later expects
        // "dev" to match the DEV value set here.
        PropertyConfigurerBuilder.propertyConfigurerBuilder().addProperty("Svc.App.Env", "DEV").build();
        // Port 0 lets the system pick a free port; rootUrl is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/status", exchange -> {
            // The query string is echoed back in the body, so a test can see which parameters a
            // check sent. When there is no query, String.valueOf turns null into the text "null".
            String verbose = String.valueOf(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"state\":\"UP\",\"version\":\"1.2\",\"started\":1700000000,\"query\":\"" + verbose + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The body length is sent as a fixed content length, and the headers must go out
            // before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        rootUrl = "http://localhost:" + server.getAddress().getPort();
        // Overriding the path makes the checker read its definitions from the checks folder on the
        // test classpath.
        checks = new CheckListResolver(new FileHealthChecker(new HealthCheckClientServiceImpl()) {
            @Override
            protected String getHealthcheckPath() {
                return "checks";
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        server.stop(0);
    }

    @Test
    public void listHoldsEnabledChecksByPathName() {
        // Collected into a TreeSet so the assertion does not depend on the order in which check
        // files are found.
        Set<String> names = checks.checkList().stream().map(HealthCheck::getName).collect(Collectors.toCollection(TreeSet::new));

        // The disabled check, which exists per a later test, is not listed, because the list holds
        // only enabled checks.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("mismatch", "orders_status", "sitOnly")), names);
    }

    @Test
    public void contractDecidesTheOutcome() {
        HealthCheckResult passing = checks.check(rootUrl, "orders_status");
        assertEquals(HealthCheckStatus.SUCCESS, passing.getStatus());
        // The orders_status check is expected to send verbose=true, which the server echoes into
        // its answer.
        assertTrue(String.valueOf(passing.getResult()).contains("verbose=true"));

        HealthCheckResult mismatch = checks.check(rootUrl, "mismatch");
        assertEquals(HealthCheckStatus.FAIL, mismatch.getStatus());
        // A failed match reports each field separately: a value that differs from the expectation,
        // and a field whose type is wrong.
        assertTrue(String.valueOf(mismatch.getResult()).contains("Field 'state' value is NOT EXPECTED"));
        assertTrue(String.valueOf(mismatch.getResult()).contains("Field 'started': wrong field type"));
    }

    @Test
    public void handlerAtTheRootContextCallsTheApp() {
        // The handler runs the same resolver. The proxied request answers only the URL and URI
        // calls; every other call gets an empty string.
        RestHealthCheckHandler handler = new RestHealthCheckHandler(checks);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRequestURL": return new StringBuffer(rootUrl + "/checks/orders_status");
                        case "getRequestURI": return "/checks/orders_status";
                        default: return "";
                    }
                });

        // The handler reaches the local server using only what the request reports, with the check
        // at the root context.
        assertEquals(HealthCheckStatus.SUCCESS, handler.check("orders_status", request).getStatus());
        assertTrue(handler.getEnvParameter("dev", "Svc.App.Env", null));
    }

    /**
     * Public, static and with a public constructor taking the client service, so it can be created
     * reflectively after being defined by another class loader.
     */
    public static class JarChecks extends FileHealthChecker {
        public JarChecks(HealthCheckClientService clientService) {
            super(clientService);
        }

        @Override
        protected String getHealthcheckPath() {
            return "jarchecks";
        }
    }

    @Test
    public void checksInsideAJarAreReadToo() throws Exception {
        // A temporary jar with a directory entry and one check file. It is deleted when the JVM
        // exits.
        Path jar = Files.createTempFile("checks", ".jar");
        jar.toFile().deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
            zip.putNextEntry(new ZipEntry("jarchecks/"));
            zip.putNextEntry(new ZipEntry("jarchecks/up.json"));
            zip.write(("{\"description\": \"Up\", \"enabled\": true, \"url\": \"/status\", \"httpMethod\": \"GET\", "
                    + "\"items\": [{\"expectedResult\": {\"state\": \"UP\"}}]}").getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes;
        // Reads the compiled bytes of JarChecks from the test classpath so the class can be
        // defined again in a new loader.
        try (InputStream in = getClass().getResourceAsStream("FileHealthCheckerTest$JarChecks.class")) {
            bytes = in.readAllBytes();
        }
        // JarChecks defined by a loader that sees the jar, as a checker packaged in a jar would be
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, getClass().getClassLoader()) {
            {
                // The class is defined in the loader's initializer. When loadClass runs, this
                // already loaded class is returned instead of the parent's copy, so the checker
                // looks for its files through a loader that can see the jar.
                defineClass(JarChecks.class.getName(), bytes, 0, bytes.length);
            }
        };
        // Reflection is needed because this Class differs from the test's JarChecks. The cast to
        // FileHealthChecker works because that superclass comes from the parent loader.
        FileHealthChecker checker = (FileHealthChecker) loader.loadClass(JarChecks.class.getName())
                .getConstructor(HealthCheckClientService.class).newInstance(new HealthCheckClientServiceImpl());

        // The check's name is its file name without the .json extension.
        assertEquals("up", checker.checkList().iterator().next().getName());
        assertEquals(HealthCheckStatus.SUCCESS, checker.check(rootUrl, "up").getStatus());
    }

    @Test
    public void unknownDisabledAndUnreachableChecks() throws IOException {
        // A name with no check file gives NOT_FOUND rather than FAIL.
        assertEquals(HealthCheckStatus.NOT_FOUND, checks.check(rootUrl, "nothing_here").getStatus());

        HealthCheckResult disabled = checks.check(rootUrl, "disabled");
        // A disabled check is not called: it reports SUCCESS with a message saying it is disabled.
        assertEquals(HealthCheckStatus.SUCCESS, disabled.getStatus());
        assertEquals("This health check is disabled", disabled.getMessage());

        int closedPort;
        // Binding and then closing a socket yields a port that is very likely to have nothing
        // listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HealthCheckResult refused = checks.check("http://localhost:" + closedPort, "orders_status");
        assertEquals(HealthCheckStatus.FAIL, refused.getStatus());
        // A refused connection must come out as FAIL with a connection error message, not as an
        // undefined error.
        assertTrue(refused.getMessage().startsWith("Connection error"));
    }
}
