package kz.mellavia.jwtauth.provider.properties;

import static kz.mellavia.jwtauth.Constants.DefaultValues.CONFIG_PATH_DEFAULT;
import static kz.mellavia.jwtauth.Constants.InitialParameterNames.CONFIG_FILE_CLASSPATH_PARAMETER;

import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Reads the config file named by the context parameter configFileClasspath (or the default
 * path) and merges the listener's properties over it.
 */
public class JwtPropertiesProvider {

    public PropertiesProvider createPropertiesProvider(ServletContext servletContext, Properties properties) {
        String configFileClassPath = servletContext.getInitParameter(CONFIG_FILE_CLASSPATH_PARAMETER);
        if (configFileClassPath == null || configFileClassPath.trim().isEmpty()) {
            configFileClassPath = CONFIG_PATH_DEFAULT;
        }
        return new FilePropertiesProvider(configFileClassPath.trim(), properties);
    }

}
