/*
 * Servlet filter that guards application requests with a bearer JWT. Requests the router marks as
 * ignored pass straight through; for the rest the token from the Authorization header is checked
 * by the authenticator, and a live token lets the request continue, after first handing the token
 * and check result to an optional callback. A missing or failed token ends the request with a
 * written result body, unless the path falls under a configured public URL part, in which case the
 * request continues anyway.
 */
package kz.mellavia.jwtauth;

import static kz.mellavia.jwtauth.Constants.AUTH_HEADER_PREFIX;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import kz.mellavia.jwtauth.auth.Authenticator;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.log.JwtLogger;
import kz.mellavia.jwtauth.model.JwtContext;
import kz.mellavia.jwtauth.route.Router;
import kz.mellavia.jwtauth.util.JwtHttpFilter;
import kz.mellavia.jwtauth.util.JwtHttpUtils;
import kz.mellavia.jwtauth.util.JwtServletRequest;
import kz.mellavia.jwtauth.util.JwtServletResponse;

public class JwtFilter extends JwtHttpFilter {

    private static final JwtLogger LOG = JwtLogger.getLogger(JwtFilter.class.getName());

    private Authenticator authenticator;
    private Router router;
    /**
     * Optional callback run with each token that passes the check; null when built with the
     * one-argument constructor.
     */
    private BiConsumer<String, JwtTokenResult> processAliveToken = null;
    /**
     * Defaults to the single part "/public"; a non-empty jwt.publicUrlParts property replaces it
     * entirely.
     */
    private List<String> publicUrlParts = Collections.singletonList("/public");


    public JwtFilter(JwtContext context) {
        this.authenticator = context.getAuthenticator();
        this.router = context.getRouter();
        String publicUrlPartFromProps = context.getProperties().getProperty("jwt.publicUrlParts");
        if (publicUrlPartFromProps != null && !"".equals(publicUrlPartFromProps)) {
            // Split on commas with no trimming, so "/public,/docs" gives two parts while "/public,
            // /docs" makes the second part " /docs".
            this.publicUrlParts = Arrays.asList(publicUrlPartFromProps.split(","));
        }
    }

    public JwtFilter(JwtContext context, BiConsumer<String, JwtTokenResult> processAliveToken) {
        this.authenticator = context.getAuthenticator();
        this.router = context.getRouter();
        String publicUrlPartFromProps = context.getProperties().getProperty("jwt.publicUrlParts");
        if (publicUrlPartFromProps != null && !"".equals(publicUrlPartFromProps)) {
            this.publicUrlParts = Arrays.asList(publicUrlPartFromProps.split(","));
        }
        this.processAliveToken = processAliveToken;
    }

    /**
     * Checks run in this order: ignored request, then whether the path is public, then the header.
     * A public path still has its token checked when one is sent, so the callback runs for it too;
     * only a failing or missing token is tolerated there.
     */
    @Override
    public void filter(JwtServletRequest request, JwtServletResponse response, JwtFilterChain chain) throws IOException, ServletException {
        if (router.isIgnoredRequest(request)) {
            chain.filter(request, response);
        } else {
            String requestPath = getRequestPath(request);
            // A public part is a path within the application: the request path starts with it and
            // it ends where a path segment does.
            String contextPath = request.getHttpServletRequest().getContextPath();
            // Appending "/" to both sides makes the match end on a segment boundary: with context
            // "/app" and part "/public", "/app/public/x/" starts with "/app/public/" and is
            // public, while "/app/publication/" does not and needs authorization.
            boolean authorizationNeeded = publicUrlParts.stream().noneMatch(publicUrlPart -> (requestPath + "/").startsWith(contextPath + publicUrlPart + "/"));
            String authorizationHeader = request.getAuthorizationHeader();
            if (authorizationHeader != null && authorizationHeader.startsWith(AUTH_HEADER_PREFIX)) {
                String token = authorizationHeader.substring(AUTH_HEADER_PREFIX.length());
                // The same result decides the outcome and, on failure of a protected path, becomes
                // the response body.
                JwtTokenResult tokenCheckResult = authenticator.tokenIsAlive(token);
                if (tokenCheckResult.isSuccessful()) {
                    if (processAliveToken != null) {
                        processAliveToken.accept(token, tokenCheckResult);
                    }
                    chain.filter(request, response);
                } else {
                    if (authorizationNeeded) {
                        JwtHttpUtils.writeResponseBody(tokenCheckResult, response);
                    } else {
                        // A failed token on a public path is only logged, and the request
                        // continues without an authenticated token.
                        LOG.error("Authorization failed with message {}, but the url is for public access", tokenCheckResult.getMessage());
                        chain.filter(request, response);
                    }
                }
            } else {
                if (authorizationNeeded) {
                    // No bearer header on a protected path: the body comes from
                    // JwtTokenResult.nullableAuthHeader().
                    JwtHttpUtils.writeResponseBody(JwtTokenResult.nullableAuthHeader(), response);
                } else {
                    chain.filter(request, response);
                }
            }
        }
    }

    /**
     * Builds context path + servlet path + path info, treating null parts as empty; the query
     * string is not included. Example: "/app" + "/api" + "/orders/1" gives "/app/api/orders/1".
     */
    private static String getRequestPath(JwtServletRequest request) {
        HttpServletRequest httpRequest = request.getHttpServletRequest();
        String servletPath = httpRequest.getServletPath();
        String pathInfo = httpRequest.getPathInfo();
        return httpRequest.getContextPath()
                + (servletPath == null ? "" : servletPath)
                + (pathInfo == null ? "" : pathInfo);
    }
}
