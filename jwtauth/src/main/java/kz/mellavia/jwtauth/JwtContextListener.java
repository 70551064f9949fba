/*
 * Bootstraps the JWT authentication module when the servlet container starts the web application.
 * contextInitialized builds a JwtConfig, resolves the properties provider from the servlet context
 * and that config, creates a JwtContext through either a stub or a reflectively loaded provider,
 * and then registers one filter and four servlets programmatically. Each step reads fields set by
 * earlier ones (config, properties, context), so the call order in contextInitialized is required.
 * Subclasses can adjust the config through configure and replace the filter through
 * createJwtFilter.
 */
package kz.mellavia.jwtauth;

import static kz.mellavia.jwtauth.Constants.DefaultValues.FILTER_URL_PATTERNS_DEFAULT;
import static kz.mellavia.jwtauth.Constants.InitialParameterNames.CONFIG_FILE_CLASSPATH_PARAMETER;
import static kz.mellavia.jwtauth.Constants.InitialParameterNames.CONFIG_FILE_CLASSPATH_PROVIDER_PARAMETER;
import static kz.mellavia.jwtauth.Constants.PropertyNames.ASYNC_SUPPORTED_PROPERTY_NAME;
import static kz.mellavia.jwtauth.Constants.PropertyNames.CONTEXT_PROVIDER_CLASS_PROPERTY_NAME;
import static kz.mellavia.jwtauth.Constants.PropertyNames.FILTER_URL_PATTERNS_PROPERTY_NAME;
import static kz.mellavia.jwtauth.Constants.PropertyNames.STUB_ENABLED_PROPERTY_NAME;

import java.lang.reflect.Constructor;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import kz.mellavia.jwtauth.exception.JwtConfigurationException;
import kz.mellavia.jwtauth.log.JwtLogger;
import kz.mellavia.jwtauth.model.JwtConfig;
import kz.mellavia.jwtauth.model.JwtConfigBuilder;
import kz.mellavia.jwtauth.model.JwtContext;
import kz.mellavia.jwtauth.provider.context.JwtContextProvider;
import kz.mellavia.jwtauth.provider.context.JwtContextProviderStub;
import kz.mellavia.jwtauth.provider.properties.JwtPropertiesProvider;
import kz.mellavia.jwtauth.provider.properties.PropertiesProvider;
import kz.mellavia.jwtauth.util.InitParametersCopier;
import kz.mellavia.jwtauth.util.StringUtils;

public class JwtContextListener implements ServletContextListener {

    private static final JwtLogger LOG = JwtLogger.getLogger(JwtContextListener.class.getName());

    private static final String JWT_AUTH_FILTER_NAME = "kz.mellavia.jwtauth.jwtAuthFilter";
    private static final String JWT_AUTH_LOGIN_SERVLET_NAME = "kz.mellavia.jwtauth.jwtAuthLoginServlet";
    private static final String JWT_AUTH_SIGNATURE_SERVLET_NAME = "kz.mellavia.jwtauth.jwtAuthSignatureServlet";
    private static final String JWT_AUTH_LOGOUT_SERVLET_NAME = "kz.mellavia.jwtauth.jwtAuthLogoutServlet";
    private static final String JWT_REFRESH_TOKEN_SERVLET_NAME = "kz.mellavia.jwtauth.jwtRefreshTokenServlet";

    /**
     * Set once during contextInitialized and read by the later steps; all are null until it runs.
     */
    private PropertiesProvider properties;
    private ServletContext servletContext;
    private JwtContext context;
    private JwtConfig config;

    /**
     * Steps run in dependency order: loadProperties needs config, createContext needs properties
     * and config, and every registration needs context, whose router supplies the servlet mapping
     * paths. Exceptions thrown by any step are not caught here and stop the remaining steps.
     */
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        servletContext = sce.getServletContext();
        createConfig();
        loadProperties();
        createContext();
        registerJwtFilter();
        registerJwtLoginServlet();
        registerJwtLogoutServlet();
        registerJwtRefreshTokenServlet();
        registerJwtSignatureLoginServlet();
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }

    /**
     * Extension hook called from createConfig before build(), letting a subclass set values on the
     * builder; the default does nothing.
     */
    protected void configure(JwtConfigBuilder config) {
    }

    /**
     * Legacy properties source handed to the builder; unless a subclass overrides it, createConfig
     * passes null.
     */
    @Deprecated
    protected Properties getProperties() {
        return null;
    }

    /**
     * The builder receives getProperties() first and is then handed to configure, so a subclass's
     * configure calls run after the legacy properties are set.
     */
    private void createConfig() {
        JwtConfigBuilder config = JwtConfigBuilder
                .config()
                .properties(getProperties());
        configure(config);
        this.config = config.build();
    }

    private void createContext() {
        // With the stub flag true (default false) the stub provider builds the context; otherwise
        // the class named by CONTEXT_PROVIDER_CLASS_PROPERTY_NAME is used, defaulting to
        // JwtContextProviderImpl.
        boolean stubEnabled = properties.getProperty(STUB_ENABLED_PROPERTY_NAME, false);
        if (stubEnabled) {
            context = new JwtContextProviderStub(properties, config).createContext();
        } else {
            try {
                String jwtContextProviderClassName = properties.getProperty(CONTEXT_PROVIDER_CLASS_PROPERTY_NAME, "kz.mellavia.jwtauth.provider.context.JwtContextProviderImpl");
                // Loaded through the thread context class loader so a provider class packaged with
                // the web application can be found.
                Class jwtContextProviderClass = Thread.currentThread().getContextClassLoader().loadClass(jwtContextProviderClassName);
                // The provider class needs a public constructor taking (PropertiesProvider,
                // JwtConfig); otherwise getConstructor throws NoSuchMethodException, which the
                // catch below wraps.
                Constructor jwtContextProviderCtor = jwtContextProviderClass.getConstructor(PropertiesProvider.class, JwtConfig.class);
                if (jwtContextProviderCtor == null) {
                    throw new IllegalArgumentException("cannot find a suitable constructor of class " + jwtContextProviderClassName);
                }
                final JwtContextProvider contextProvider = (JwtContextProvider) jwtContextProviderCtor.newInstance(properties, config);
                context = contextProvider.createContext();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void loadProperties() {
        properties = new JwtPropertiesProvider().createPropertiesProvider(servletContext, config.getProperties());
        // An empty provider is logged and stops startup with JwtConfigurationException, so nothing
        // is registered afterwards.
        if (properties.isEmpty()) {
            String message = "Jwt Auth Filter was not initialized and it is not active now, please verify configuration properties.";
            LOG.error(message);
            throw new JwtConfigurationException(message);
        }
    }

    /**
     * Registers the filter instance under a fixed name; createJwtFilter lets a subclass supply its
     * own JwtFilter.
     */
    private void registerJwtFilter() {
        JwtFilter jwtFilter = createJwtFilter(context);
        FilterRegistration.Dynamic filterRegistration = servletContext.addFilter(JWT_AUTH_FILTER_NAME, jwtFilter);
        // Async support defaults to true when the property is absent.
        filterRegistration.setAsyncSupported(properties.getProperty(ASYNC_SUPPORTED_PROPERTY_NAME, true));
        filterRegistration.setInitParameters(getJwtFilterInitParameters(servletContext));
        String[] urlPatterns = getJwtFilterUrlPatterns();
        // Mapped only for REQUEST dispatches, so forwards, includes and error dispatches bypass
        // the filter; false places this mapping before filter mappings declared in the deployment
        // descriptor.
        filterRegistration.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), false, urlPatterns);
    }

    /**
     * Overridable factory, for example to use the JwtFilter constructor that takes a callback for
     * live tokens.
     */
    protected JwtFilter createJwtFilter(JwtContext context) {
        return new JwtFilter(context);
    }

    /**
     * Each servlet is mapped to the single path the router reports for it.
     */
    private void registerJwtLoginServlet() {
        servletContext.addServlet(JWT_AUTH_LOGIN_SERVLET_NAME, new JwtLoginServlet(context))
                .addMapping(context.getRouter().getLoginLink());
    }

    private void registerJwtLogoutServlet() {
        servletContext.addServlet(JWT_AUTH_LOGOUT_SERVLET_NAME, new JwtLogoutServlet(context))
                .addMapping(context.getRouter().getLogoutLink());
    }

    private void registerJwtRefreshTokenServlet() {
        servletContext.addServlet(JWT_REFRESH_TOKEN_SERVLET_NAME, new JwtRefreshTokenServlet(context))
                .addMapping(context.getRouter().getRefreshTokenLink());
    }

    private void registerJwtSignatureLoginServlet() {
        servletContext.addServlet(JWT_AUTH_SIGNATURE_SERVLET_NAME, new JwtSignatureServlet(context))
                .addMapping(context.getRouter().getSignatureLoginLink());
    }

    /**
     * Copies the two config-file init parameters from the servlet context onto the filter
     * registration.
     */
    private Map<String, String> getJwtFilterInitParameters(ServletContext servletContext) {
        return InitParametersCopier
                .initParametersCopier(servletContext)
                .copyInitParameter(CONFIG_FILE_CLASSPATH_PARAMETER)
                .copyInitParameter(CONFIG_FILE_CLASSPATH_PROVIDER_PARAMETER)
                .build();
    }

    /**
     * Splits the configured value with StringUtils.splitByComma and converts the list into the
     * array form addMappingForUrlPatterns takes.
     */
    private String[] getJwtFilterUrlPatterns() {
        List<String> urlPatterns = StringUtils.splitByComma(properties.getProperty(FILTER_URL_PATTERNS_PROPERTY_NAME, FILTER_URL_PATTERNS_DEFAULT));
        return urlPatterns.toArray(new String[urlPatterns.size()]);
    }

    /**
     * Package-private accessor for the context built at startup; null before contextInitialized
     * runs.
     */
    JwtContext getContext() {
        return context;
    }
}
