/*
 * Wraps a FileHealthChecker and narrows the list to enabled checks. Running a check by name goes
 * straight to the wrapped checker without that filter, so a disabled check missing from the list
 * still gets FileHealthChecker's own answer when asked for by name.
 */
package kz.mellavia.healthcheck;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class CheckListResolver implements HealthChecker {

    private FileHealthChecker fileHealthChecker;

    public CheckListResolver(FileHealthChecker fileHealthChecker) {
        this.fileHealthChecker = fileHealthChecker;
    }

    @Override
    public Collection<HealthCheck> checkList() {
        Collection<HealthCheck> fileChecks = fileHealthChecker.checkList();
        return getEnabledChecks(fileChecks);
    }

    @Override
    public HealthCheckResult check(String rootUrl, String checkName) {
        return fileHealthChecker.check(rootUrl, checkName);
    }

    private List<HealthCheck> getEnabledChecks(Collection<HealthCheck> fileChecks) {
        return fileChecks.stream().filter(HealthCheck::isEnabled).collect(Collectors.toList());
    }
}
