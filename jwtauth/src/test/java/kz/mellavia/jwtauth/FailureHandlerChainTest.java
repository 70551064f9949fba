/*
 * Checks how configured failure handlers answer an authentication failure: handlers are tried in
 * the order given, the first whose matcher fits the request sets the status, and with none
 * configured the context's handler throws. Each case builds a fresh context from the config and
 * gives it a proxied request and response, reading back only the status the handler sets.
 */
package kz.mellavia.jwtauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kz.mellavia.jwtauth.exception.JwtAuthenticationException;
import kz.mellavia.jwtauth.handler.match.NonGetRequest;
import kz.mellavia.jwtauth.handler.response.auth.HttpStatus401;
import kz.mellavia.jwtauth.handler.response.auth.HttpStatusFailureHandler;
import kz.mellavia.jwtauth.model.JwtConfig;
import kz.mellavia.jwtauth.model.JwtConfigBuilder;
import kz.mellavia.jwtauth.provider.context.JwtContextProviderImpl;
import kz.mellavia.jwtauth.provider.properties.FilePropertiesProvider;

import org.junit.Test;

public class FailureHandlerChainTest {

    @Test
    public void firstMatchingHandlerAnswersAndNoneMatchingThrows() throws Exception {
        // Two handlers: the first answers 405 only to non-GET requests, the second answers 401 to
        // anything, so their order decides which one a POST gets.
        JwtConfig config = JwtConfigBuilder.config()
                .customFailureHandlers()
                .handler(new NonGetRequest(), new HttpStatusFailureHandler(405))
                .handler(new HttpStatus401())
                .and()
                .build();

        assertEquals(405, statusFor(config, "POST"));
        // GET is skipped by the non-GET matcher and falls through to the 401 handler.
        assertEquals(401, statusFor(config, "GET"));

        JwtConfig empty = JwtConfigBuilder.config().build();
        // With no handlers configured the config holds none, yet the context still supplies a
        // handler, and calling it must throw rather than answer.
        assertNull(empty.getFailureHandler());
        try {
            statusFor(empty, "GET");
            throw new AssertionError("no handler may answer");
        } catch (JwtAuthenticationException expected) {
            assertEquals("Auth Failure Response Handler Not Found", expected.getMessage());
        }
    }

    private static int statusFor(JwtConfig config, String method) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("jwt.authApiUri", "http://localhost:1");
        // One-element array so the lambda below can record the status; it stays 0 if no handler
        // calls setStatus.
        int[] status = new int[1];
        // The request proxy answers getMethod with the given verb and null for every other call.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, m, args) -> "getMethod".equals(m.getName()) ? method : null);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (proxy, m, args) -> {
                    if ("setStatus".equals(m.getName())) {
                        status[0] = (Integer) args[0];
                    }
                    return null;
                });
        new JwtContextProviderImpl(new FilePropertiesProvider("none.properties", properties), config)
                .createContext()
                .getFailureHandler()
                .onAuthFailure(request, response, JwtAuthenticationException.empty());
        return status[0];
    }

    private static ClassLoader getClassLoader() {
        return FailureHandlerChainTest.class.getClassLoader();
    }
}
