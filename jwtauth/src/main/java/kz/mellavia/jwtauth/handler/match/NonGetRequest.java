/*
 * Matches every request whose method is not the exact string GET, for example POST.
 */
package kz.mellavia.jwtauth.handler.match;

import javax.servlet.http.HttpServletRequest;

public class NonGetRequest implements RequestMatcher{

    @Override
    public boolean match(HttpServletRequest request) {
        return !"GET".equals(request.getMethod());
    }

}
