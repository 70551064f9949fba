/*
 * Yes/no test on an HTTP request, used to pick which failure handler applies.
 */
package kz.mellavia.jwtauth.handler.match;

import javax.servlet.http.HttpServletRequest;

public interface RequestMatcher {

    boolean match(HttpServletRequest request);

}
