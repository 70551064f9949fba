package kz.mellavia.metrics.core;

import com.codahale.metrics.MetricRegistry;

/**
 * Holds the one registry shared by the metrics servlet and the Jersey listener.
 */
public final class MetricsFactory {

    private static final MetricRegistry METRIC_REGISTRY = new MetricRegistry();

    private MetricsFactory() {
    }

    public static MetricRegistry getMetricRegistry() {
        return METRIC_REGISTRY;
    }
}
