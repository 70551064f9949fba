/*
 * Thin holder of one HttpServletRequest: each accessor reads straight from it, and the raw request
 * stays reachable for anything not exposed here.
 */
package kz.mellavia.jwtauth.util;

import java.io.BufferedReader;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * The incoming request as the jwtauth filter and servlets read it.
 */
public class JwtServletRequest {

    private static final String AUTHORIZATION_HEADER = "Authorization";

    private HttpServletRequest httpServletRequest;

    public JwtServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    public String getAuthorizationHeader() {
        return httpServletRequest.getHeader(AUTHORIZATION_HEADER);
    }

    /**
     * The servlet API allows either getReader or getInputStream on a request, not both, so the
     * body can be read only once this way.
     */
    public BufferedReader getReader() throws IOException {
        return httpServletRequest.getReader();
    }

    public HttpServletRequest getHttpServletRequest() {
        return httpServletRequest;
    }

}
