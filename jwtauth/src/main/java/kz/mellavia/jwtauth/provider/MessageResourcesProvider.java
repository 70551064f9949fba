/*
 * Builds MessageResources by loading a properties file from the classpath and overlaying every
 * "jwt.message." entry from the configured properties. The file path comes from
 * jwt.messages.classPath, with a bundled default. If reading the file throws IOException, an empty
 * MessageResources is returned, so the overrides are lost too.
 */
package kz.mellavia.jwtauth.provider;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kz.mellavia.jwtauth.log.JwtLogger;
import kz.mellavia.jwtauth.model.MessageResources;
import kz.mellavia.jwtauth.provider.properties.PropertiesProvider;
import kz.mellavia.jwtauth.util.ResourceUtils;

public class MessageResourcesProvider {

    private static final JwtLogger LOG = JwtLogger.getLogger(MessageResourcesProvider.class.getName());

    private String messagesFileClassPath;
    private PropertiesProvider properties;

    public MessageResourcesProvider(PropertiesProvider properties) {
        this.messagesFileClassPath = properties.getProperty("jwt.messages.classPath", "kz/mellavia/jwtauth/jwt.messages.properties");
        this.properties = properties;
    }

    public MessageResources createMessageResources() {
        try {
            return new MessageResources(loadMessages());
        } catch (IOException e) {
            LOG.error("Cannot load jwt messages file: " + messagesFileClassPath);
        }
        return new MessageResources();
    }

    private Map<String, String> loadMessages() throws IOException {
        Properties messageProperties = new Properties();
        try (InputStream stream = ResourceUtils.getClassResourceAsStream(messagesFileClassPath)) {
            messageProperties.load(stream);
        }
        // Runs after load, so a property such as jwt.message.x replaces the file's jwt.message.x;
        // names without the prefix are ignored.
        properties.stringPropertyNames().stream()
                .filter(name -> name.startsWith("jwt.message."))
                .forEach(name -> messageProperties.put(name, properties.getProperty(name)));
        // The raw cast works because Properties.load stores only strings and the overrides are
        // strings.
        return new HashMap<>((Map) messageProperties);
    }

}
