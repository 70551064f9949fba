package kz.mellavia.jwtauth.util;

import javax.servlet.http.HttpServletResponse;

/**
 * The outgoing response as the jwtauth filter and servlets write it.
 */
public class JwtServletResponse {

    private HttpServletResponse httpServletResponse;

    public JwtServletResponse(HttpServletResponse httpServletResponse) {
        this.httpServletResponse = httpServletResponse;
    }

    public HttpServletResponse getHttpServletResponse() {
        return httpServletResponse;
    }

}
