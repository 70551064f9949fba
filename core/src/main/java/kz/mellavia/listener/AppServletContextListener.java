/*
 * On web application start-up, adds the servlet context's manifest data to the jcabi Manifests
 * default store so later Manifests lookups can read it. Shutdown does nothing.
 */
package kz.mellavia.listener;

import com.jcabi.manifests.Manifests;
import com.jcabi.manifests.ServletMfs;

import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppServletContextListener implements ServletContextListener {
    private static Logger logger = LoggerFactory.getLogger(AppServletContextListener.class);

    @Override
    public void contextInitialized(ServletContextEvent event) {
        try {
            Manifests.DEFAULT.append(new ServletMfs(event.getServletContext()));
        } catch (IOException e) {
            // An IOException is logged instead of rethrown, so a manifest that cannot be read does
            // not stop start-up.
            logger.error("Manifests were not added", e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
    }

}
