/*
 * Serves every request under /authenticate through handle, which picks an action by path and
 * method and writes the JSON of an AuthTokenResponse. Two concurrent sets hold the state shared
 * across calls: tokens invalidated or already used for a refresh, which alive then reports as
 * invalid, and signature tokens handed out by a GET on the signature path, each removed once a
 * POST whose signature text contains it signs in. Successful logins, signature logins and
 * refreshes all end in issueTokens, which turns the items listed for the user into permission
 * maps.
 */
package kz.mellavia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kz.mellavia.helper.JwtAuthenticationHelper;
import kz.mellavia.jwtauth.client.model.AuthJwtClientRequest;
import kz.mellavia.jwtauth.client.model.AuthTokenRequest;
import kz.mellavia.jwtauth.client.model.AuthTokenResponse;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.jwtauth.util.IOUtils;
import kz.mellavia.jwtauth.util.JsonUtils;
import kz.mellavia.model.JwtTokenDto;

/**
 * STAND-IN of the remote auth API (a sign-in service, not rebuilt here): a small HTTP server with
 * the endpoints HttpAuthClientImpl calls. Users and their permission items come from
 * stub-users.properties; tokens are made and checked with the core JwtAuthenticationHelper, so
 * the application can parse them. A signature is not verified: one that carries a signature
 * token this stand-in issued signs in the configured signature user. Every answer is HTTP 200
 * with the outcome in its status field.
 */
public class AuthApiStub {

    private static final String SIGNATURE_USER_KEY = "signature.user";

    private final HttpServer server;
    private final Properties users = new Properties();
    private final Set<String> droppedTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> signatureTokens = ConcurrentHashMap.newKeySet();

    public AuthApiStub(int port) throws IOException {
        try (InputStream stream = AuthApiStub.class.getClassLoader().getResourceAsStream("stub-users.properties")) {
            users.load(stream);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/authenticate", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("authStub.port", "8091"));
        new AuthApiStub(port).start();
        System.out.println("Auth API stand-in listening on http://127.0.0.1:" + port + "/authenticate");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = IOUtils.fromInputStream(exchange.getRequestBody());
        boolean post = "POST".equals(exchange.getRequestMethod());
        AuthTokenResponse response;
        if (path.equals("/authenticate") && post) {
            AuthJwtClientRequest request = JsonUtils.getJsonMapper().fromString(body, AuthJwtClientRequest.class);
            response = login(request.getUsername(), request.getPassword(), request.getAppName());
        } else if (path.equals("/authenticate/signature")) {
            response = post ? signatureLogin(JsonUtils.getJsonMapper().fromString(body, AuthJwtClientRequest.class)) : signatureToken();
        } else if (path.equals("/authenticate/token/refresh") && post) {
            response = refresh(JsonUtils.getJsonMapper().fromString(body, AuthTokenRequest.class));
        } else if (path.equals("/authenticate/token/invalidate") && post) {
            droppedTokens.add(JsonUtils.getJsonMapper().fromString(body, AuthTokenRequest.class).getAccessToken());
            response = new AuthTokenResponse().setStatus(RestStatus.SUCCESS);
        } else if (path.startsWith("/authenticate/token/alive/")) {
            response = alive(path.substring("/authenticate/token/alive/".length()));
        } else {
            response = new AuthTokenResponse().setStatus(RestStatus.NOT_FOUND);
        }
        byte[] answer = JsonUtils.getJsonMapper().toString(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private AuthTokenResponse login(String username, String password, String appName) {
        List<String> entry = userEntry(username);
        if (entry.isEmpty() || !entry.get(0).equals(password)) {
            return new AuthTokenResponse().setStatus(RestStatus.INCORRECT_USERNAME_PASSWORD);
        }
        return issueTokens(username, appName);
    }

    private AuthTokenResponse signatureToken() {
        String token = UUID.randomUUID().toString();
        signatureTokens.add(token);
        return new AuthTokenResponse().setStatus(RestStatus.SUCCESS).setSignatureAuthToken(token);
    }

    private AuthTokenResponse signatureLogin(AuthJwtClientRequest request) {
        String signature = request.getSignature() == null ? "" : request.getSignature();
        String token = signatureTokens.stream().filter(signature::contains).findFirst().orElse(null);
        String username = users.getProperty(SIGNATURE_USER_KEY);
        if (token == null || username == null) {
            return new AuthTokenResponse().setStatus(RestStatus.SIGNATURE_VERIFICATION_FAIL);
        }
        signatureTokens.remove(token);
        return issueTokens(username, request.getAppName());
    }

    private AuthTokenResponse refresh(AuthTokenRequest request) {
        String refreshToken = request.getRefreshToken();
        AuthTokenResponse check = alive(refreshToken);
        if (check.getStatus() != RestStatus.SUCCESS || !check.getUser().getUsername().equals(request.getUsername())) {
            return new AuthTokenResponse().setStatus(RestStatus.INVALID_TOKEN);
        }
        droppedTokens.add(refreshToken);
        return issueTokens(request.getUsername(), null);
    }

    private AuthTokenResponse alive(String token) {
        try {
            if (droppedTokens.contains(token)) {
                return new AuthTokenResponse().setStatus(RestStatus.INVALID_TOKEN);
            }
            if (!JwtAuthenticationHelper.tokenIsAlive(token)) {
                return new AuthTokenResponse().setStatus(RestStatus.EXPIRED_TOKEN);
            }
            return new AuthTokenResponse().setStatus(RestStatus.SUCCESS).setUser(JwtAuthenticationHelper.parseUserFromToken(token));
        } catch (RuntimeException e) {
            return new AuthTokenResponse().setStatus(RestStatus.INVALID_TOKEN);
        }
    }

    private AuthTokenResponse issueTokens(String username, String appName) {
        List<Map<String, Object>> items = userEntry(username).stream().skip(1).map(item -> {
            Map<String, Object> permission = new HashMap<>();
            permission.put("name", item);
            permission.put("appName", appName);
            return permission;
        }).collect(Collectors.toList());
        JwtTokenDto dto = new JwtTokenDto().setUsername(username).setItems(items).setAppName(appName)
                .setProfileData(Collections.singletonMap("login", username));
        String accessToken = JwtAuthenticationHelper.createAccessToken(dto).getKey();
        return new AuthTokenResponse().setStatus(RestStatus.SUCCESS)
                .setUser(JwtAuthenticationHelper.parseUserFromToken(accessToken))
                .setAccessToken(accessToken)
                .setRefreshToken(JwtAuthenticationHelper.createRefreshToken(dto).getKey());
    }

    /**
     * The user's password followed by the items granted; empty for an unknown user.
     */
    private List<String> userEntry(String username) {
        String entry = username == null || SIGNATURE_USER_KEY.equals(username) ? null : users.getProperty(username);
        return entry == null ? Collections.emptyList() : Arrays.asList(entry.split(","));
    }
}
