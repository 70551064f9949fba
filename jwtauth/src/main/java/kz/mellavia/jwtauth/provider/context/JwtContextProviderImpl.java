/*
 * Assembles a JwtContext from a properties provider and a JwtConfig. createContext() first builds
 * the auth service and messages, then sets the properties, a Router, a login context holding the
 * messages and footer flag, the failure handler, and an Authenticator over the auth service.
 * authService() is protected so JwtContextProviderStub can wrap it. Each call builds new objects,
 * including a fresh HTTP client and a reloaded messages file.
 */
package kz.mellavia.jwtauth.provider.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import kz.mellavia.jwtauth.auth.Authenticator;
import kz.mellavia.jwtauth.client.HttpAuthClientImpl;
import kz.mellavia.jwtauth.client.HttpClient;
import kz.mellavia.jwtauth.client.JsonMapper;
import kz.mellavia.jwtauth.handler.response.auth.DelegateFailureHandler;
import kz.mellavia.jwtauth.handler.response.auth.FailureHandler;
import kz.mellavia.jwtauth.handler.response.auth.MatchFailureHandler;
import kz.mellavia.jwtauth.model.JwtConfig;
import kz.mellavia.jwtauth.model.JwtContext;
import kz.mellavia.jwtauth.model.JwtLoginContext;
import kz.mellavia.jwtauth.model.MessageResources;
import kz.mellavia.jwtauth.provider.MessageResourcesProvider;
import kz.mellavia.jwtauth.provider.properties.PropertiesProvider;
import kz.mellavia.jwtauth.route.Router;
import kz.mellavia.jwtauth.service.AuthService;
import kz.mellavia.jwtauth.service.AuthServiceImpl;
import kz.mellavia.jwtauth.util.JsonUtils;

public class JwtContextProviderImpl implements JwtContextProvider {

    private PropertiesProvider properties;
    private List<MatchFailureHandler> additionalFailureHandlers;
    private FailureHandler failureHandler;

    /**
     * The config is read once here; the additional-handler list is kept by reference and only
     * copied when createContext() runs.
     */
    public JwtContextProviderImpl(PropertiesProvider properties, JwtConfig config) {
        this.properties = properties;
        this.failureHandler = config.getFailureHandler();
        this.additionalFailureHandlers = config.getAdditionalFailureHandlers();
    }

    @Override
    public JwtContext createContext() {
        JwtContext context = new JwtContext();

        // Through dynamic dispatch this calls a subclass override such as the stub's.
        AuthService authService = authService();
        MessageResources messageResources = messageResources();

        context.setProperties(properties);
        context.setRouter(router());
        context.setJwtLoginContext(jwtLoginContext(messageResources));
        context.setFailureHandler(failureHandler());
        context.setAuthenticator(authenticator(authService));

        return context;
    }

    private JwtLoginContext jwtLoginContext(MessageResources messageResources) {
        JwtLoginContext loginContext = new JwtLoginContext();
        loginContext.setMessageResources(messageResources);

        // The footer is enabled when jwt.loginPage.footer.enabled is absent.
        loginContext.getLoginPageFooter().setEnabled(
                properties.getProperty("jwt.loginPage.footer.enabled", true));

        return loginContext;
    }

    private MessageResources messageResources() {
        return new MessageResourcesProvider(properties).createMessageResources();
    }

    private Router router() {
        return new Router(properties);
    }

    private Authenticator authenticator(AuthService authService) {
        return new Authenticator(authService);
    }

    /**
     * A custom handler from the builder wins outright; otherwise the additional handlers are
     * copied into a new DelegateFailureHandler, so the result is never null, even when there are
     * no handlers at all.
     */
    private FailureHandler failureHandler() {
        if (failureHandler != null) {
            return failureHandler;
        }
        List<MatchFailureHandler> handlers = new ArrayList<>(getAdditionalFailureHandlers());
        return new DelegateFailureHandler(handlers);
    }

    private List<MatchFailureHandler> getAdditionalFailureHandlers() {
        // Treats a null list, possible when JwtConfig is built directly with null, as empty.
        return Optional.ofNullable(additionalFailureHandlers).orElse(Collections.emptyList());
    }

    protected AuthService authService() {
        // jwt.authApiUri and jwt.appName have no default and are passed on even if absent; both
        // timeouts default to 45000.
        String authApiUri = properties.getProperty("jwt.authApiUri");
        int connectionTimeout = properties.getProperty("jwt.httpClient.connectionTimeout", 45_000);
        int readTimeout = properties.getProperty("jwt.httpClient.readTimeout", 45_000);
        String appName = properties.getProperty("jwt.appName");
        JsonMapper mapper = JsonUtils.getJsonMapper();

        HttpClient httpClient = new HttpClient(mapper, connectionTimeout, readTimeout);
        HttpAuthClientImpl authClient = new HttpAuthClientImpl(httpClient, authApiUri, appName);
        return new AuthServiceImpl(authClient);
    }

}
