/*
 * Starts an in-memory Jersey server with a resource guarded by SecurityItem and the
 * AuthorizationFilter. Requests with no token, a malformed token, a token holding a listed item
 * and a token holding only an unlisted item check the status each one gets. A second test
 * round-trips tokens built by JwtAuthenticationHelper, reading back the user, items, profile data
 * and IIN. It also checks the username in a mobile refresh token and whether a mobile access token
 * is live.
 */
package kz.mellavia.filter;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Application;

import kz.mellavia.aspect.SecurityItem;
import kz.mellavia.helper.JwtAuthenticationHelper;
import kz.mellavia.jwtauth.client.model.User;
import kz.mellavia.model.JwtTokenDto;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.test.JerseyTest;
import org.junit.Test;

public class AuthorizationFilterTest extends JerseyTest {

    @Path("/reports")
    public static class ReportResource {
        /**
         * Two items are listed; the test shows that a token holding only the first one is enough
         * to pass.
         */
        @GET
        @SecurityItem({"REPORTS_VIEW", "REPORTS_ADMIN"})
        public String reports() {
            return "reports";
        }
    }

    @Override
    protected Application configure() {
        // Both the resource and the filter must be registered, or requests would reach the
        // resource unchecked.
        return new ResourceConfig(ReportResource.class, AuthorizationFilter.class);
    }

    @Test
    public void securityItemsDecideAccess() {
        // No Authorization header gives 401.
        assertEquals(401, target("reports").request().get().getStatus());
        // A bearer value that does not parse as a token also gives 401, not 403.
        assertEquals(401, target("reports").request().header("Authorization", "Bearer not.a.token").get().getStatus());
        assertEquals(200, target("reports").request().header("Authorization", "Bearer " + token("REPORTS_VIEW")).get().getStatus());
        // A valid token whose only item is not listed gives 403: the caller is known but lacks the
        // item.
        assertEquals(403, target("reports").request().header("Authorization", "Bearer " + token("OTHER")).get().getStatus());
    }

    @Test
    public void tokenCarriesUserItemsProfileAndIin() {
        String token = token("REPORTS_VIEW");

        // The user parsed back from the token must carry the username, IIN, item with its app
        // name, and profile value that token() put in.
        User user = JwtAuthenticationHelper.parseUserFromToken(token);
        assertEquals("alice", user.getUsername());
        assertEquals("880101300123", user.getIin());
        assertEquals("REPORTS_VIEW", user.getGroups().get(0).getItems().get(0).getName());
        assertEquals("portal", user.getGroups().get(0).getItems().get(0).getAppName());
        assertEquals("Alice", user.getProfileData().get(0).getValue());
        assertEquals("REPORTS_VIEW", JwtAuthenticationHelper.parseItemsFromAccessToken(token).get(0).get("name"));
        assertEquals("Alice", JwtAuthenticationHelper.parseProfileDataFromAccessToken(token).get("firstName"));
        assertEquals("880101300123", JwtAuthenticationHelper.parseIinFromAccessToken(token));
        // A refresh token created for mobile still yields the username it was built with.
        assertEquals("alice", JwtAuthenticationHelper.getUsernameFromToken(
                JwtAuthenticationHelper.createRefreshTokenForMobile(new JwtTokenDto().setUsername("alice")).getKey()));
        // A mobile access token counts as live right after it is created.
        assertEquals(true, JwtAuthenticationHelper.tokenIsAlive(
                JwtAuthenticationHelper.createAccessTokenForMobile(new JwtTokenDto().setUsername("alice")).getKey()));
    }

    /**
     * Builds an access token holding one item, with the given name and app name "portal", plus one
     * profile entry. It returns the token's key, the string sent after "Bearer ".
     */
    private static String token(String item) {
        Map<String, Object> permission = new HashMap<>();
        permission.put("name", item);
        permission.put("appName", "portal");
        List<Map<String, Object>> items = Collections.singletonList(permission);
        return JwtAuthenticationHelper.createAccessToken(new JwtTokenDto()
                .setUsername("alice")
                .setIin("880101300123")
                .setItems(items)
                .setProfileData(Collections.singletonMap("firstName", "Alice"))).getKey();
    }
}
