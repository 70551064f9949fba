/*
 * The container's doGet and doPost wrap the request and response and call the same-named overloads
 * that take the wrappers. A subclass overrides those overloads, not the HttpServlet ones.
 */
package kz.mellavia.jwtauth.util;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HTTP servlet whose GET and POST work on the jwtauth wrappers; a method a subclass leaves out
 * answers 405.
 */
public abstract class JwtHttpServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // The wrapper argument types select the other overload, so this is not recursion.
        doGet(new JwtServletRequest(req), new JwtServletResponse(resp));
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        doPost(new JwtServletRequest(req), new JwtServletResponse(resp));
    }

    /**
     * sendError commits the response with status 405; other HTTP methods keep HttpServlet's own
     * handling.
     */
    protected void doGet(JwtServletRequest request, JwtServletResponse response) throws IOException {
        response.getHttpServletResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    }

    protected void doPost(JwtServletRequest request, JwtServletResponse response) throws IOException {
        response.getHttpServletResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    }

}
