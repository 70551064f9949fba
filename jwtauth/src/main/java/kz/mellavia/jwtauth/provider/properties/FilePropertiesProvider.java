package kz.mellavia.jwtauth.provider.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import kz.mellavia.jwtauth.log.JwtLogger;
import kz.mellavia.jwtauth.util.ResourceUtils;

/**
 * Settings from a properties file on the class path, overridden by the properties given in code.
 * A missing file is logged and leaves only those.
 */
public class FilePropertiesProvider implements PropertiesProvider {

    private static final JwtLogger LOG = JwtLogger.getLogger(FilePropertiesProvider.class.getName());

    private Properties properties = new Properties();

    public FilePropertiesProvider(String configFileClassPath, Properties overrides) {
        try (InputStream stream = ResourceUtils.getClassResourceAsStream(configFileClassPath)) {
            properties.load(stream);
        } catch (IOException e) {
            LOG.info("Cannot load jwt config file: {}", configFileClassPath);
        }
        if (overrides != null) {
            properties.putAll(overrides);
        }
    }

    @Override
    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    @Override
    public Set<String> stringPropertyNames() {
        return properties.stringPropertyNames();
    }

    @Override
    public boolean isEmpty() {
        return properties.isEmpty();
    }

}
