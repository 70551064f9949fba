/*
 * Matcher that accepts every request; the one-argument MatchFailureHandler factory uses it.
 */
package kz.mellavia.jwtauth.handler.match;

import javax.servlet.http.HttpServletRequest;

public class AlwaysMatch implements RequestMatcher {

    @Override
    public boolean match(HttpServletRequest request) {
        return true;
    }

}
