/*
 * Mutable holder that JwtContextProviderImpl.createContext() fills through the setters with the
 * properties provider, router, login context, failure handler and authenticator. Nothing here
 * validates or sets defaults, so each getter returns null until its setter has run.
 */
package kz.mellavia.jwtauth.model;

import kz.mellavia.jwtauth.auth.Authenticator;
import kz.mellavia.jwtauth.handler.response.auth.FailureHandler;
import kz.mellavia.jwtauth.provider.properties.PropertiesProvider;
import kz.mellavia.jwtauth.route.Router;

public class JwtContext {

    private PropertiesProvider properties;
    private Authenticator authenticator;
    /**
     * JwtContextProviderStub sets a stub config on this after the base context has been built.
     */
    private JwtLoginContext jwtLoginContext;
    private Router router;
    /**
     * Either the configured custom handler or a DelegateFailureHandler over the additional
     * handlers, so it is non-null after createContext().
     */
    private FailureHandler failureHandler;

    public PropertiesProvider getProperties() {
        return properties;
    }

    public void setProperties(PropertiesProvider properties) {
        this.properties = properties;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    public JwtLoginContext getJwtLoginContext() {
        return jwtLoginContext;
    }

    public void setJwtLoginContext(JwtLoginContext jwtLoginContext) {
        this.jwtLoginContext = jwtLoginContext;
    }

    public Router getRouter() {
        return router;
    }

    public void setRouter(Router router) {
        this.router = router;
    }

    public FailureHandler getFailureHandler() {
        return failureHandler;
    }

    public void setFailureHandler(FailureHandler failureHandler) {
        this.failureHandler = failureHandler;
    }

}
