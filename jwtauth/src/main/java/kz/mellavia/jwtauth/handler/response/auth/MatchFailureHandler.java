/*
 * Pairs a RequestMatcher with a FailureHandler so that DelegateFailureHandler can choose a
 * response per kind of request. match and onAuthFailure just forward to the two wrapped objects,
 * and instances come only from the static factories.
 */
package kz.mellavia.jwtauth.handler.response.auth;

import java.io.IOException;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kz.mellavia.jwtauth.exception.JwtAuthenticationException;
import kz.mellavia.jwtauth.handler.match.AlwaysMatch;
import kz.mellavia.jwtauth.handler.match.RequestMatcher;

public class MatchFailureHandler implements RequestMatcher, FailureHandler {

    private RequestMatcher matcher;
    private FailureHandler handler;

    /**
     * Both parts are required: a null matcher or handler fails at once with a
     * NullPointerException.
     */
    private MatchFailureHandler(RequestMatcher matcher, FailureHandler handler) {
        this.matcher = Objects.requireNonNull(matcher, "Empty matcher");
        this.handler = Objects.requireNonNull(handler, "Empty handler");
    }

    @Override
    public boolean match(HttpServletRequest request) {
        return matcher.match(request);
    }

    @Override
    public void onAuthFailure(HttpServletRequest request, HttpServletResponse response, JwtAuthenticationException e)
            throws IOException {
        handler.onAuthFailure(request, response, e);
    }

    /**
     * Wraps the handler with AlwaysMatch, so in a delegate list it takes every request and any
     * entries after it are never reached.
     */
    public static MatchFailureHandler failureHandler(FailureHandler handler) {
        return new MatchFailureHandler(new AlwaysMatch(), handler);
    }

    public static MatchFailureHandler failureHandler(RequestMatcher matcher, FailureHandler handler) {
        return new MatchFailureHandler(matcher, handler);
    }

    /**
     * Equality compares matcher and handler; AlwaysMatch has identity equality, so two
     * failureHandler(h) results built with the same h are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MatchFailureHandler that = (MatchFailureHandler) o;
        return Objects.equals(matcher, that.matcher) && Objects.equals(handler, that.handler);
    }

    @Override
    public int hashCode() {
        return Objects.hash(matcher, handler);
    }

}
