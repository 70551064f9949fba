/*
 * Fluent builder for JwtConfig. config() starts a chain, properties(...) sets the properties, and
 * failureHandlers() or customFailureHandlers() return an inner FailureHandlers list whose and()
 * leads back to this builder. build() turns the custom list into one DelegateFailureHandler, or
 * null if it is empty, and passes the plain list object itself, so entries added to it after
 * build() still show up in the JwtConfig.
 */
package kz.mellavia.jwtauth.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kz.mellavia.jwtauth.handler.match.RequestMatcher;
import kz.mellavia.jwtauth.handler.response.auth.DelegateFailureHandler;
import kz.mellavia.jwtauth.handler.response.auth.FailureHandler;
import kz.mellavia.jwtauth.handler.response.auth.MatchFailureHandler;

public class JwtConfigBuilder {

    private Properties properties;

    private FailureHandlers failureHandlers = new FailureHandlers();
    private FailureHandlers customFailureHandlers = new FailureHandlers();

    private JwtConfigBuilder() {}

    public static JwtConfigBuilder config() {
        return new JwtConfigBuilder();
    }

    public JwtConfigBuilder properties(Properties properties) {
        this.properties = properties;
        return this;
    }

    /**
     * Handlers that JwtContextProviderImpl wraps in a DelegateFailureHandler when no custom
     * handler is configured.
     */
    public FailureHandlers failureHandlers() {
        return failureHandlers;
    }

    /**
     * Handlers that become the context's failure handler, tried in the order added.
     */
    public FailureHandlers customFailureHandlers() {
        return customFailureHandlers;
    }

    public JwtConfig build() {
        return new JwtConfig(properties, customFailureHandlers.build(), failureHandlers.handlers);
    }

    public class FailureHandlers {

        /**
         * Each entry pairs a handler with an optional matcher, and insertion order is kept.
         */
        private List<MatchFailureHandler> handlers = new ArrayList<>();

        public FailureHandlers handler(FailureHandler handler) {
            handlers.add(MatchFailureHandler.failureHandler(handler));
            return this;
        }

        public FailureHandlers handler(RequestMatcher matcher, FailureHandler handler) {
            handlers.add(MatchFailureHandler.failureHandler(matcher, handler));
            return this;
        }

        public JwtConfigBuilder and() {
            // Returns the enclosing builder that created this list, allowing chains like
            // config().failureHandlers().handler(h).and().build().
            return JwtConfigBuilder.this;
        }

        public FailureHandler build() {
            // Null for an empty list is the signal JwtContextProviderImpl uses to pick its
            // fallback.
            return handlers.isEmpty() ? null : new DelegateFailureHandler(handlers);
        }

    }

}
