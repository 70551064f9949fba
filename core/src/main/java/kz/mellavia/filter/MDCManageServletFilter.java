/*
 * Servlet filter that fills the SLF4J MDC for each request before the rest of the chain runs and
 * clears it afterwards. It marks health-check requests, which it recognises by a header, under the
 * key that MDCHealthcheckLogFilter reads, and sets up a correlation id through LogbackUtil. MDC
 * values are thread-local, so the cleanup in finally keeps them from leaking into the next request
 * served on the same thread.
 */
package kz.mellavia.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import kz.mellavia.util.LogbackUtil;

import org.slf4j.MDC;

public class MDCManageServletFilter implements Filter {

    /**
     * MDCHealthcheckLogFilter reads the same literal "req.healthcheck", so both must change
     * together.
     */
    public static final String REQ_HEALTHCHECK = "req.healthcheck";

    /**
     * Healthcheck service include in HTTP Message custom header name "x-nedb-app" with value like this: "healthcheck"
     * This information use in logback to filter log's.
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

        initMDCParams(request);

        try {
            chain.doFilter(request, response);
        }
        finally {
            // Runs even when the chain throws.
            clearMDCParams();
        }
    }

    private void initMDCParams(ServletRequest request) {

        initHealthCheckParams(request);

        initCorrelationParams();
    }

    private void initHealthCheckParams(ServletRequest request) {

        if(request instanceof HttpServletRequest) {

            HttpServletRequest httpServletRequest = (HttpServletRequest) request;

            // The header value must equal "healthcheck" exactly, with matching case.
            if("healthcheck".equals(httpServletRequest.getHeader("x-nedb-app"))) {

                // The key is only ever set to "true"; other requests leave it absent, and the
                // finally block removes it.
                MDC.put(REQ_HEALTHCHECK, "true");
            }
        }
    }

    private void initCorrelationParams() {

        LogbackUtil.initCID();
    }

    private void clearMDCParams() {
        MDC.remove(REQ_HEALTHCHECK);
        // Clears the correlation id that initCID set, pairing each init with a clear.
        LogbackUtil.clearCID();
    }
    
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void destroy() {

    }
}
