/*
 * Adapts the servlet Filter contract. doFilter wraps the raw request, response and chain in the
 * jwtauth types and passes them to the subclass's filter, which continues the chain only by
 * calling JwtFilterChain.filter. init and destroy do nothing.
 */
package kz.mellavia.jwtauth.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP filter that works on the jwtauth request and response wrappers.
 */
public abstract class JwtHttpFilter implements Filter {

    public abstract void filter(JwtServletRequest request, JwtServletResponse response, JwtFilterChain chain) throws IOException, ServletException;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // The casts assume an HTTP container; a non-HTTP request throws ClassCastException here.
        filter(new JwtServletRequest((HttpServletRequest) request),
                new JwtServletResponse((HttpServletResponse) response),
                new JwtFilterChain(chain));
    }

    @Override
    public void destroy() {
    }

    /**
     * Passes the wrapped request and response on to the rest of the container's chain.
     */
    public static class JwtFilterChain {

        private FilterChain chain;

        public JwtFilterChain(FilterChain chain) {
            this.chain = chain;
        }

        public void filter(JwtServletRequest request, JwtServletResponse response) throws IOException, ServletException {
            // Unwraps back to the servlet objects, so later filters and the servlet receive the
            // originals, not the wrappers.
            chain.doFilter(request.getHttpServletRequest(), response.getHttpServletResponse());
        }

    }

}
