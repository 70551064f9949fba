/*
 * Hands the metrics servlet the shared registry from MetricsFactory, so its output covers the
 * application's own metrics.
 */
package kz.mellavia.metrics;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.servlets.MetricsServlet;

import kz.mellavia.metrics.core.MetricsFactory;

public class MetricsServletContextListener extends MetricsServlet.ContextListener {

    @Override
    protected MetricRegistry getMetricRegistry() {
        return MetricsFactory.getMetricRegistry();
    }


}
