/*
 * Shared string constants for the JWT authentication module, grouped into nested interfaces: the
 * bearer header prefix and JSON content type at the top level, then response codes, fallback
 * values, configuration property keys and servlet context init parameter names. Interface fields
 * are implicitly public static final, so other classes import them statically, as the listener,
 * filter and servlets do with AUTH_HEADER_PREFIX and the property and parameter names.
 */
package kz.mellavia.jwtauth;

public interface Constants {
    /**
     * Includes the trailing space, so a header "Bearer abc" yields the token "abc" after
     * substring(7), while a header "Bearer" with no space fails startsWith and is handled as a
     * missing header.
     */
    String AUTH_HEADER_PREFIX = "Bearer ";
    String CONTENT_TYPE_JSON = "application/json";
    String ITEM_NAME_KEY = "name";

    interface ResponseCodes {
        /**
         * The code value equals the constant's own name.
         */
        String BEARER_HEADER_IS_NULL = "BEARER_HEADER_IS_NULL";
    }

    interface DefaultValues {
        /**
         * Both defaults are classpath-relative resource paths written without a leading slash.
         */
        String CONFIG_PATH_DEFAULT = "kz/mellavia/jwtauth/jwt.config.properties";
        String MESSAGES_CLASSPATH_DEFAULT = "kz/mellavia/jwtauth/jwt.messages.properties";

        /**
         * A single value; JwtContextListener splits the configured pattern string on commas, so
         * several filter URL patterns are written as one comma-separated property.
         */
        String FILTER_URL_PATTERNS_DEFAULT = "*";

        String LOGIN_PAGE_USER_DEFAULT = "username";
        String LOGIN_PAGE_PASS_DEFAULT = "password";

        String REFRESH_TOKEN_DEFAULT = "refreshToken";

        String LOGIN_LINK_DEFAULT = "/login";
        String SIGNATURE_LOGIN_LINK_DEFAULT = "/login/signature";
        String LOGOUT_LINK_DEFAULT = "/logout";
        String REFRESH_TOKEN_LINK_DEFAULT = "/token/refresh";

        String DEFAULT_PAGE = "/";
    }

    interface PropertyNames {
        /**
         * Keys looked up in the properties provider; the listener reads the stub flag, the context
         * provider class, the filter URL patterns and the async flag, each with its own default
         * when the key is absent.
         */
        String AUTH_API_URI_PROPERTY_NAME = "jwt.authApiUri";

        String COOKIE_DOMAIN_PROPERTY_NAME = "jwt.cookie.domain";
        String COOKIE_TOKEN_MAX_AGE_PROPERTY_NAME = "jwt.cookie.tokenMaxAge";

        String LOGIN_LINK_PROPERTY_NAME = "jwt.loginPage.loginLink";
        String SIGNATURE_LOGIN_LINK_PROPERTY_NAME = "jwt.loginPage.signatureLoginLink";
        String LOGOUT_LINK_PROPERTY_NAME = "jwt.loginPage.logoutLink";
        String REFRESH_TOKEN_LINK_PROPERTY_NAME = "jwt.refreshTokenPage.refreshTokenLink";

        String LOGIN_PAGE_USER_PROPERTY_NAME = "jwt.loginPage.userNameFieldId";
        String LOGIN_PAGE_PASS_PROPERTY_NAME = "jwt.loginPage.passwordFieldId";
        String LOGIN_PAGE_CUSTOM_PROPERTY_NAME = "jwt.loginPage.customPage";
        String DEFAULT_PAGE_PROPERTY_NAME = "jwt.loginPage.defaultPage";
        String DEFAULT_LOCATION_PROPERTY_NAME = "jwt.loginPage.defaultLocation";

        String FOOTER_ENABLED_PROPERTY_NAME = "jwt.loginPage.footer.enabled";

        String STUB_ENABLED_PROPERTY_NAME = "jwt.stub.enabled";
        String CONTEXT_PROVIDER_CLASS_PROPERTY_NAME = "jwt.contextProviderClass";
        String KEZEK_AUTH_API_URI_PROPERTY_NAME = "jwt.kezekAuthApiUri";
        String STUB_CONFIG_FILE_PROPERTY_NAME = "jwt.stub.config.classPath";

        String FILTER_URL_PATTERNS_PROPERTY_NAME = "jwt.filter.urlPatterns";
        String IGNORED_PATH_PREFIX_PROPERTY_NAME = "jwt.filter.ignoredPathPrefix";

        String DOMAIN_REDIRECT_ENABLED_PROPERTY_NAME = "jwt.filter.domainRedirect.enabled";
        String DOMAIN_REDIRECT_DOMAIN_PROPERTY_NAME = "jwt.filter.domainRedirect.domain";

        String TOKEN_CHECK_TIMEOUT_PROPERTY_NAME = "jwt.filter.tokenCheckTimeout";

        String TOKEN_EMERGENCY_TIMEOUT_PROPERTY_NAME = "jwt.filter.emergencyTokenTimeout";

        String ASYNC_SUPPORTED_PROPERTY_NAME = "jwt.filter.asyncSupported";
        String MESSAGES_CLASSPATH_PROPERTY_NAME = "jwt.messages.classPath";

        String ENTITLEMENTS_GROUPS_PROPERTY_NAME = "jwt.entitlements.groups";
        String ENTITLEMENTS_ITEMS_PROPERTY_NAME = "jwt.entitlements.items";

        String HTTP_CLIENT_READ_TIMEOUT_PROPERTY_NAME = "jwt.httpClient.readTimeout";
        String HTTP_CLIENT_CONNECTION_TIMEOUT_PROPERTY_NAME = "jwt.httpClient.connectionTimeout";

        String APP_NAME = "jwt.appName";
    }

    interface InitialParameterNames {
        /**
         * Servlet context init parameter names that JwtContextListener copies onto the JWT filter
         * registration.
         */
        String CONFIG_FILE_CLASSPATH_PARAMETER = "configFileClasspath";
        String CONFIG_FILE_CLASSPATH_PROVIDER_PARAMETER = "configFileClasspathProvider";
    }

}
