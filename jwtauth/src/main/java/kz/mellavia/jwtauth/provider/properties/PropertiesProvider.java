package kz.mellavia.jwtauth.provider.properties;

import java.util.Set;

/**
 * The jwt.* settings, read as text, flags or numbers; a missing or blank value gives the default.
 */
public interface PropertiesProvider {

    String getProperty(String name);

    Set<String> stringPropertyNames();

    boolean isEmpty();

    default String getProperty(String name, String defaultValue) {
        String value = getProperty(name);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    default boolean getProperty(String name, boolean defaultValue) {
        String value = getProperty(name, (String) null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    default int getProperty(String name, int defaultValue) {
        String value = getProperty(name, (String) null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

}
