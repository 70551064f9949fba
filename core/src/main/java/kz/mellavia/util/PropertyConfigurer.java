/*
 * A Spring placeholder configurer that also publishes the resolved properties through static
 * getters, so code outside the container can read them. The static set is replaced whole, either
 * when Spring processes a bean factory or when loadProperties runs. Whichever ran last wins.
 */
package kz.mellavia.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class PropertyConfigurer extends PropertyPlaceholderConfigurer {

    private static final Logger logger = LoggerFactory.getLogger(PropertyConfigurer.class);


    /**
     * Stays null until processProperties or loadProperties runs. Only the two-argument getProperty
     * checks for null.
     */
    private static Properties propertiesUniverse;


    @Override
    protected void processProperties(ConfigurableListableBeanFactory beanFactoryToProcess, Properties resolvedProperties) throws BeansException {
        // The superclass resolves placeholders first, and then the same Properties object is kept.
        super.processProperties(beanFactoryToProcess, resolvedProperties);

        propertiesUniverse = resolvedProperties;
    }

    @Override
    public void setFileEncoding(String encoding) {
        super.setFileEncoding(encoding);
    }


    public static void loadProperties(InputStream... sources) {
        final Properties p = new Properties();
        for (final InputStream source : sources) {
            try {
                // A stream that fails to load is logged and skipped, and later streams still load.
                // A key in a later stream overrides the same key from an earlier one.
                p.load(source);
            } catch (final IOException e) {
                PropertyConfigurer.logger.warn("Loading properties failed", e);
            }
        }
        PropertyConfigurer.propertiesUniverse = p;
    }


    public static String getProperty(String propName) {
        return (String) PropertyConfigurer.propertiesUniverse.get(propName);
    }

    public static String getProperty(String propName, String defaultValue) {
        if (PropertyConfigurer.propertiesUniverse == null) {
            return defaultValue;
        }
        final String propValue = (String) PropertyConfigurer.propertiesUniverse.get(propName);
        if (propValue != null) {
            return propValue;
        } else {
            return defaultValue;
        }
    }

    public static Map getAllProperties() {
        return PropertyConfigurer.propertiesUniverse;
    }

    public static String getErrorMessage(String errorCode) {
        // Reads the key "error." plus the code, so code 403 reads error.403.
        return PropertyConfigurer.getProperty("error." + errorCode);
    }


}
