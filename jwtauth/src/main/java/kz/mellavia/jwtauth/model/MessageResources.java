/*
 * Map of message keys to texts; the copy constructor lets MessageResourcesProvider wrap its merged
 * map.
 */
package kz.mellavia.jwtauth.model;

import java.util.HashMap;
import java.util.Map;

public class MessageResources extends HashMap<String, String> {

    public MessageResources() {
    }

    public MessageResources(Map<? extends String, ? extends String> m) {
        super(m);
    }

}
