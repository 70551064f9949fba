/*
 * Loads health checks from JSON resources under the classpath directory named by
 * getHealthcheckPath. Each file becomes a ConfigurableHealthCheck whose name is its path under
 * that directory, with separators turned into underscores. checkList walks and parses the whole
 * directory on every call, while check reads only the one file that the name maps to. For example,
 * with path "healthchecks/", the file healthchecks/orders/status.json is named "orders_status",
 * and that name maps back to orders/status.json.
 */
package kz.mellavia.healthcheck;

import static kz.mellavia.healthcheck.HealthCheckStatus.NOT_FOUND;
import static kz.mellavia.healthcheck.HealthCheckStatus.SUCCESS;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kz.mellavia.helper.TransformationHelper;
import kz.mellavia.model.EnvEnum;

public abstract class FileHealthChecker implements HealthChecker {

    private static final String FS_REGEX = getFileSeparatorRegEx();
    /**
     * Set during construction, before any subclass constructor body runs, so getHealthcheckPath
     * must not rely on subclass instance fields.
     */
    private final String HEALTHCHECK_REGEX = getCheckPathRegex();
    private HealthCheckClientService clientService;

    public FileHealthChecker(HealthCheckClientService clientService) {
        this.clientService = clientService;
    }

    protected abstract String getHealthcheckPath();

    @Override
    public Collection<HealthCheck> checkList() {
        Map<String, HealthCheck> checkList = readChecks();
        return checkList.values();
    }

    /**
     * An unknown name gives NOT_FOUND. A disabled check is reported as SUCCESS without sending any
     * request.
     */
    @Override
    public HealthCheckResult check(String rootUrl, String checkName) {
        HealthCheck check = readCheck(checkName);
        if(check == null){
            return new HealthCheckResult(NOT_FOUND, "There is no '" + checkName + "' health check");
        }
        if(!check.isEnabled()){
            return new HealthCheckResult(SUCCESS, "This health check is disabled");
        }
        return check.healthCheck(rootUrl);
    }

    /**
     * When the directory is missing, getCheckPath gives null and Files.walk fails. That failure,
     * like duplicate names rejected by toMap, is rethrown as a RuntimeException.
     */
    private Map<String, HealthCheck> readChecks() {
        try (Stream<Path> paths = Files.walk(getCheckPath(getResourcePath()))) {
            return paths
                    .filter(path -> !Files.isDirectory(path) && path.toString().endsWith(".json"))
                    .collect(
                            Collectors.toMap(
                                    this::toHealthCheckName,
                                    this::readHealthCheck
                            )
                    );
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private HealthCheck readCheck(String checkName) {
        Path path = getCheckPath(getResourcePath() + File.separator + fromHealthCheckName(checkName));
        return path != null ? readHealthCheck(path) : null;
    }

    private HealthCheck readHealthCheck(Path path) {
        HealthCheckConfig healthCheckConfig;
        try {
            // The bytes are decoded with the platform default charset. Any read or parse failure
            // yields a disabled config, so a broken file still shows up under its name but never
            // runs.
            String json = new String(Files.readAllBytes(path));
            healthCheckConfig = TransformationHelper.jsonToJava(json, HealthCheckConfig.class);
            prepareHealthCheckConfig(healthCheckConfig);
        }catch (Exception e){
            healthCheckConfig = new HealthCheckConfig();
            healthCheckConfig.setEnabled(false);
        }
        return new ConfigurableHealthCheck(clientService, healthCheckConfig, toHealthCheckName(path));
    }

    /**
     * Items that have no expected result inherit the one from the DEV item. An item without an env
     * counts as DEV.
     */
    private void prepareHealthCheckConfig(HealthCheckConfig healthCheckConfig){
        HealthCheckConfig.HealthCheckConfigItem devItem = healthCheckConfig.getItem(EnvEnum.DEV);
        if(devItem != null){
            Object defaultExpected = devItem.getExpectedResult();
            healthCheckConfig.getItems().stream()
                    .filter(item -> item.getExpectedResult() == null)
                    .forEach(item -> item.setExpectedResult(defaultExpected));
        }
    }

    /**
     * Each underscore becomes a directory level, so a check can only be found by name if its file
     * names contain no underscores.
     */
    private String fromHealthCheckName(String name) {
        return name.replaceAll("_", FS_REGEX) + ".json";
    }

    /**
     * Strips everything up to and including the resource directory, then turns separators into
     * underscores and drops ".json".
     */
    private String toHealthCheckName(Path path) {
        return path.toString()
                .replaceFirst(HEALTHCHECK_REGEX, "")
                .replaceAll(FS_REGEX, "_")
                .replace(".json", "");
    }

    private String getCheckPathRegex() {
        return "^.*" + FS_REGEX +
                getResourcePath()
                        .replaceAll("^" + FS_REGEX + "|" + FS_REGEX + "$", "")
                        .replaceAll("\\\\", "\\\\\\\\") +
                FS_REGEX;
    }

    private String getResourcePath() {
        return getHealthcheckPath().replace("/", File.separator);
    }

    private static String getFileSeparatorRegEx() {
        return File.separator.replaceAll("\\\\", "\\\\\\\\");
    }

    /**
     * Returns null when the resource is absent or its URL is not a valid URI. A resource inside a
     * jar opens the jar's zip file system once; Paths.get finds it from then on.
     */
    private Path getCheckPath(String relativePath) {
        try {
            URL resource = getClass().getClassLoader().getResource(relativePath);
            return resource != null
                    ? toPath(resource.toURI())
                    : null;
        } catch (URISyntaxException | IOException e) {
            return null;
        }
    }

    /**
     * A resource inside a jar has no file system until one is opened. Synchronising keeps two
     * threads from both opening it, because the second newFileSystem call would throw.
     */
    private static synchronized Path toPath(URI uri) throws IOException {
        try {
            return Paths.get(uri);
        } catch (FileSystemNotFoundException e) {
            FileSystems.newFileSystem(uri, Collections.emptyMap());
            return Paths.get(uri);
        }
    }
}
