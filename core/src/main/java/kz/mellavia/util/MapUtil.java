package kz.mellavia.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map entry by entry, keeping the order the entries were put in.
 */
public class MapUtil {

    private Map<String, Object> map = new LinkedHashMap<>();

    private MapUtil() {
    }

    public static MapUtil builder() {
        return new MapUtil();
    }

    public MapUtil put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> map() {
        return map;
    }
}
