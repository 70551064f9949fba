/*
 * Fluent collector: each copyInitParameter call looks up one name in the servlet context and
 * stores it only if the context defines it. build hands back the collected map itself, not a copy.
 */
package kz.mellavia.jwtauth.util;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Copies the context's init parameters that are set into a map, e.g. for a filter registration.
 */
public class InitParametersCopier {

    private ServletContext servletContext;
    private Map<String, String> parameters = new HashMap<>();

    private InitParametersCopier(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public static InitParametersCopier initParametersCopier(ServletContext servletContext) {
        return new InitParametersCopier(servletContext);
    }

    public InitParametersCopier copyInitParameter(String name) {
        String value = servletContext.getInitParameter(name);
        // Unset parameters are left out instead of being stored as null.
        if (value != null) {
            parameters.put(name, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return parameters;
    }

}
