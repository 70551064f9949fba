package kz.mellavia.healthcheck;

import java.util.Collection;

/**
 * Lists health checks and runs one, by name, against a service base URL.
 */
public interface HealthChecker {

    Collection<HealthCheck> checkList();

    HealthCheckResult check(String serviceBase, String checkName);
}
