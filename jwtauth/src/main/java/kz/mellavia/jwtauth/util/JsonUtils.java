/*
 * Holds one JsonMapper, created when the class loads, and hands that same instance to every
 * caller.
 */
package kz.mellavia.jwtauth.util;

import kz.mellavia.jwtauth.client.JsonMapper;

public final class JsonUtils {

    private static final JsonMapper JSON_MAPPER = new JsonMapper();

    private JsonUtils() {
    }

    public static JsonMapper getJsonMapper() {
        return JSON_MAPPER;
    }

}
