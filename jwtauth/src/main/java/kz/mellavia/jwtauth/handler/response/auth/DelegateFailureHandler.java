/*
 * Routes an authentication failure to the first handler in an ordered list whose matcher accepts
 * the request, so list order sets priority.
 */
package kz.mellavia.jwtauth.handler.response.auth;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kz.mellavia.jwtauth.exception.JwtAuthenticationException;

public class DelegateFailureHandler implements FailureHandler {

    private List<MatchFailureHandler> handlers;

    public DelegateFailureHandler(List<MatchFailureHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    public void onAuthFailure(HttpServletRequest request, HttpServletResponse response, JwtAuthenticationException e) throws IOException {
        // Handlers are tried in list order and only the first match runs; if none matches, an
        // empty list included, a JwtAuthenticationException is thrown and no response is written.
        MatchFailureHandler failureHandler = handlers.stream()
                .filter(handler -> handler.match(request))
                .findFirst()
                .orElseThrow(() -> new JwtAuthenticationException("Auth Failure Response Handler Not Found"));
        failureHandler.onAuthFailure(request, response, e);
    }

    /**
     * Two delegates are equal when their handler lists hold equal elements in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DelegateFailureHandler that = (DelegateFailureHandler) o;
        return Objects.equals(handlers, that.handlers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(handlers);
    }

}
