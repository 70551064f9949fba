/*
 * Exercises JWT sign-in through the embedded app, whose login, refresh, logout and signature
 * endpoints are answered with the help of the auth API stub started by PortalMsApp. One test
 * follows a token from password login through use, refresh and logout; one checks refusals for a
 * missing token, a wrong password and a forged token; one signs in with a signature.
 */
package kz.mellavia.it;

import static kz.mellavia.it.PortalMsApp.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fasterxml.jackson.databind.JsonNode;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JWT sign-in around the API, against the auth API stand-in.
 */
public class SignInIT {

    /**
     * Minimal notification body, used only to probe whether the API accepts a token.
     */
    private static final String NOTIFICATION = "{\"to\":[\"anna@localhost\"],\"subject\":\"s\",\"body\":\"b\"}";

    @BeforeClass
    public static void startApp() throws Exception {
        PortalMsApp.start();
    }

    @Test
    public void tokenLifecycleGuardsTheApi() throws Exception {
        JsonNode login = call("POST", "/login", Collections.emptyMap(), "{\"username\":\"alice\",\"password\":\"alice-secret\"}").json();
        assertEquals("SUCCESS", login.get("status").asText());
        Map<String, String> access = bearer(login.get("accessToken").asText());

        // GET /login with the token answers with the user parsed from it.
        JsonNode check = call("GET", "/login", access, null).json();
        assertEquals("alice", check.get("user").get("username").asText());
        assertEquals(200, call("POST", "/rest/api/v1/sendNotification", access, NOTIFICATION).status);

        // Refresh is called with the refresh token as bearer and must issue a new access token.
        PortalMsApp.Answer refreshed = call("POST", "/token/refresh", bearer(login.get("refreshToken").asText()), null);
        assertEquals(200, refreshed.status);
        assertNotEquals(login.get("accessToken").asText(), refreshed.json().get("accessToken").asText());

        // Logout comes after the refresh and drops the first access token, so its next use is
        // refused with INVALID_TOKEN.
        assertEquals(200, call("GET", "/logout", access, null).status);
        PortalMsApp.Answer dead = call("POST", "/rest/api/v1/sendNotification", access, NOTIFICATION);
        assertEquals(401, dead.status);
        assertEquals("INVALID_TOKEN", dead.json().get("status").asText());
    }

    @Test
    public void apiRefusesCallsWithoutToken() throws Exception {
        PortalMsApp.Answer answer = call("POST", "/rest/api/v1/sendNotification", Collections.emptyMap(), NOTIFICATION);

        assertEquals(401, answer.status);
        assertEquals("AUTH_HEADER_IS_NULL", answer.json().get("status").asText());
        // A wrong password comes back from the app as HTTP 400.
        assertEquals(400, call("POST", "/login", Collections.emptyMap(), "{\"username\":\"alice\",\"password\":\"wrong\"}").status);
        // signed with the built-in example key, while this run sets its own jwt.signingKey
        String forged = Jwts.builder().setSubject("alice").signWith(SignatureAlgorithm.HS512, "ExampleKey").compact();
        assertEquals(401, call("POST", "/rest/api/v1/sendNotification", bearer(forged), NOTIFICATION).status);
    }

    @Test
    public void signatureLoginSignsInTheSignatureUser() throws Exception {
        // The signature token must be fetched first: the stub accepts only a signature that
        // contains a token it issued, and removes that token once it signs someone in.
        String signatureToken = call("GET", "/login/signature", Collections.emptyMap(), null).json().get("signatureAuthToken").asText();

        // Any text around the token passes, because the stub checks containment only; the user
        // signed in is the one its properties name for signatures.
        JsonNode login = call("POST", "/login/signature", Collections.emptyMap(),
                "{\"signature\":\"<signed>" + signatureToken + "</signed>\"}").json();

        assertEquals("SUCCESS", login.get("status").asText());
        assertEquals("alice", login.get("user").get("username").asText());
    }

    private static Map<String, String> bearer(String token) {
        return Collections.singletonMap("Authorization", "Bearer " + token);
    }
}
