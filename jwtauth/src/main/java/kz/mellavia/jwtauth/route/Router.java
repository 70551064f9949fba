/*
 * Reads four link paths and an optional ignored-path prefix once, at construction, then answers
 * for each request whether its path matches one of them. A link that is unset or blank falls back
 * to its default. An unset prefix stays null, which turns prefix matching off.
 */
package kz.mellavia.jwtauth.route;

import static kz.mellavia.jwtauth.Constants.DefaultValues.LOGIN_LINK_DEFAULT;
import static kz.mellavia.jwtauth.Constants.DefaultValues.LOGOUT_LINK_DEFAULT;
import static kz.mellavia.jwtauth.Constants.DefaultValues.REFRESH_TOKEN_LINK_DEFAULT;
import static kz.mellavia.jwtauth.Constants.DefaultValues.SIGNATURE_LOGIN_LINK_DEFAULT;
import static kz.mellavia.jwtauth.Constants.PropertyNames.IGNORED_PATH_PREFIX_PROPERTY_NAME;
import static kz.mellavia.jwtauth.Constants.PropertyNames.LOGIN_LINK_PROPERTY_NAME;
import static kz.mellavia.jwtauth.Constants.PropertyNames.LOGOUT_LINK_PROPERTY_NAME;
import static kz.mellavia.jwtauth.Constants.PropertyNames.REFRESH_TOKEN_LINK_PROPERTY_NAME;
import static kz.mellavia.jwtauth.Constants.PropertyNames.SIGNATURE_LOGIN_LINK_PROPERTY_NAME;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import kz.mellavia.jwtauth.provider.properties.PropertiesProvider;
import kz.mellavia.jwtauth.util.JwtServletRequest;

/**
 * The sign-in links, and which requests the filter lets through unchecked: its own links and the
 * paths under jwt.filter.ignoredPathPrefix.
 */
public class Router {

    private String loginLink;
    private String signatureLoginLink;
    private String logoutLink;
    private String refreshTokenLink;
    private String ignoredPathPrefix;

    public Router(PropertiesProvider properties) {
        this.loginLink = properties.getProperty(LOGIN_LINK_PROPERTY_NAME, LOGIN_LINK_DEFAULT);
        this.signatureLoginLink = properties.getProperty(SIGNATURE_LOGIN_LINK_PROPERTY_NAME, SIGNATURE_LOGIN_LINK_DEFAULT);
        this.logoutLink = properties.getProperty(LOGOUT_LINK_PROPERTY_NAME, LOGOUT_LINK_DEFAULT);
        this.refreshTokenLink = properties.getProperty(REFRESH_TOKEN_LINK_PROPERTY_NAME, REFRESH_TOKEN_LINK_DEFAULT);
        // The (String) cast picks the text overload of getProperty, so a missing or blank prefix
        // gives null instead of a default.
        this.ignoredPathPrefix = properties.getProperty(IGNORED_PATH_PREFIX_PROPERTY_NAME, (String) null);
    }

    public boolean isIgnoredRequest(JwtServletRequest request) {
        HttpServletRequest httpRequest = request.getHttpServletRequest();
        // Strips the context path so links compare against the path inside the application; e.g.
        // URI /app/login with context /app gives /login. getRequestURI carries no query string, so
        // a query never affects the match.
        String path = httpRequest.getRequestURI().substring(httpRequest.getContextPath().length());
        List<String> links = Arrays.asList(loginLink, signatureLoginLink, logoutLink, refreshTokenLink);
        // Links must match exactly, while the prefix matches any path that begins with it; e.g.
        // prefix /static lets through /static/a.css and also /staticfile.
        return links.contains(path) || (ignoredPathPrefix != null && path.startsWith(ignoredPathPrefix));
    }

    public String getLoginLink() {
        return loginLink;
    }

    public String getSignatureLoginLink() {
        return signatureLoginLink;
    }

    public String getLogoutLink() {
        return logoutLink;
    }

    public String getRefreshTokenLink() {
        return refreshTokenLink;
    }

}
