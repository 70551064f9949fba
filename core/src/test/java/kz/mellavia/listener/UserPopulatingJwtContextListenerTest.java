/*
 * Runs the JwtFilter built by UserPopulatingJwtContextListener on proxied servlet objects. Inside
 * the filter chain it records the user and access token held by SecurityContextHolder, and it
 * checks that both are gone after ClearAuthenticationRequestListener runs. The first test
 * assembles a JwtContext by hand around an AuthService that accepts any token. The second builds
 * the context in stub mode and logs in to get its token.
 */
package kz.mellavia.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Properties;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kz.mellavia.helper.JwtAuthenticationHelper;
import kz.mellavia.jwtauth.JwtFilter;
import kz.mellavia.jwtauth.auth.Authenticator;
import kz.mellavia.jwtauth.client.model.AuthJwtClientRequest;
import kz.mellavia.jwtauth.client.model.Item;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.jwtauth.client.model.User;
import kz.mellavia.jwtauth.model.JwtConfigBuilder;
import kz.mellavia.jwtauth.model.JwtContext;
import kz.mellavia.jwtauth.provider.context.JwtContextProviderStub;
import kz.mellavia.jwtauth.provider.properties.FilePropertiesProvider;
import kz.mellavia.jwtauth.route.Router;
import kz.mellavia.jwtauth.service.AuthService;
import kz.mellavia.model.JwtTokenDto;
import kz.mellavia.security.SecurityContextHolder;

import org.junit.Test;

public class UserPopulatingJwtContextListenerTest {

    @Test
    public void liveTokensUserIsHeldDuringTheRequestOnly() throws Exception {
        String token = JwtAuthenticationHelper.createAccessToken(new JwtTokenDto().setUsername("alice").setIin("880101300123")).getKey();
        FilePropertiesProvider properties = new FilePropertiesProvider("none.properties", new Properties());
        // The context is assembled by hand: properties, a router over them, and an authenticator
        // backed by the always-succeeding AuthService.
        JwtContext context = new JwtContext();
        context.setProperties(properties);
        context.setRouter(new Router(properties));
        context.setAuthenticator(new Authenticator(aliveTokens()));
        JwtFilter filter = new UserPopulatingJwtContextListener().createJwtFilter(context);
        // An array lets the chain lambda record values, since captured locals must be effectively
        // final.
        String[] seen = new String[2];
        // The chain runs while the filter is active, so it sees what SecurityContextHolder holds
        // during the request.
        FilterChain chain = (request, response) -> {
            seen[0] = SecurityContextHolder.getLoggedUserOrFail().getIin();
            seen[1] = SecurityContextHolder.getAccessToken();
        };

        filter.doFilter(request(token), proxy(HttpServletResponse.class), chain);
        // Ends the request as a container would. The test expects the holder to be empty
        // afterwards, even with a null event.
        new ClearAuthenticationRequestListener().requestDestroyed(null);

        assertEquals("880101300123", seen[0]);
        assertEquals(token, seen[1]);
        // The user and token must not outlive the request.
        assertNull(SecurityContextHolder.getLoggedUser());
        assertNull(SecurityContextHolder.getAccessToken());
    }

    @Test
    public void stubModeTokenCarriesItsUserThroughTheFilter() throws Exception {
        Properties settings = new Properties();
        // Stub mode takes its users from the jwt-stub.json configuration on the classpath.
        settings.setProperty("jwt.stub.config.classPath", "jwt-stub.json");
        FilePropertiesProvider properties = new FilePropertiesProvider("none.properties", settings);
        JwtContext context = new JwtContextProviderStub(properties, JwtConfigBuilder.config().build()).createContext();
        // Logging in with the stub credentials returns an access token, which is then sent through
        // the filter like any other token.
        String token = context.getAuthenticator()
                .login(new AuthJwtClientRequest().setUsername("carol").setPassword("stub-secret")).getAccessToken();
        User[] seen = new User[1];
        FilterChain chain = (request, response) -> seen[0] = SecurityContextHolder.getLoggedUserOrFail();

        new UserPopulatingJwtContextListener().createJwtFilter(context).doFilter(request(token), proxy(HttpServletResponse.class), chain);
        new ClearAuthenticationRequestListener().requestDestroyed(null);

        // The user held during the request carries the username, IIN and first item that the stub
        // configuration defines for this login.
        assertEquals("carol", seen[0].getUsername());
        assertEquals("900202400456", seen[0].getIin());
        Item item = seen[0].getGroups().get(0).getItems().get(0);
        assertEquals("portal-ms/SEND_NOTIFICATION", item.getAppName() + "/" + item.getName());
    }

    /**
     * Every call to this AuthService returns a SUCCESS result, so the authenticator accepts any
     * token without a real service.
     */
    private static AuthService aliveTokens() {
        return (AuthService) Proxy.newProxyInstance(AuthService.class.getClassLoader(), new Class<?>[]{AuthService.class},
                (proxy, method, args) -> new JwtTokenResult().setStatus(RestStatus.SUCCESS));
    }

    /**
     * Returns the bearer token only for the Authorization header. The URI agrees with the /app
     * context path and /rest servlet path.
     */
    private static HttpServletRequest request(String token) {
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getHeader": return "Authorization".equals(args[0]) ? "Bearer " + token : null;
                        case "getRequestURI": return "/app/rest/api/orders";
                        case "getContextPath": return "/app";
                        case "getServletPath": return "/rest";
                        // Returns an empty enumeration instead of the null that every other
                        // unmatched call gets.
                        case "getHeaderNames": return Collections.emptyEnumeration();
                        default: return null;
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null);
    }
}
