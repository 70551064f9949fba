/*
 * Carries the raw properties, one failure handler and a list of matcher-based failure handlers
 * from JwtConfigBuilder.build() to JwtContextProviderImpl, which reads them through the getters;
 * there are no setters.
 */
package kz.mellavia.jwtauth.model;

import java.util.List;
import java.util.Properties;

import kz.mellavia.jwtauth.handler.response.auth.FailureHandler;
import kz.mellavia.jwtauth.handler.response.auth.MatchFailureHandler;

public class JwtConfig {

    private Properties properties;
    /**
     * Null when no custom handlers were registered; JwtContextProviderImpl then falls back to a
     * DelegateFailureHandler over additionalFailureHandlers.
     */
    private FailureHandler failureHandler;
    private List<MatchFailureHandler> additionalFailureHandlers;

    public JwtConfig(Properties properties, FailureHandler failureHandler, List<MatchFailureHandler> additionalFailureHandlers) {
        this.properties = properties;
        this.failureHandler = failureHandler;
        this.additionalFailureHandlers = additionalFailureHandlers;
    }

    public Properties getProperties() {
        return properties;
    }

    public FailureHandler getFailureHandler() {
        return failureHandler;
    }

    public List<MatchFailureHandler> getAdditionalFailureHandlers() {
        return additionalFailureHandlers;
    }

}
