/*
 * Builds a newly configured Jackson ObjectMapper on each call; the converters and the controller
 * use it to read JSON.
 */
package kz.mellavia.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Фабрика для производства экземпляров ObjectMapper с нужными настройками.
 */
@SuppressWarnings({
        "unused",
        "WeakerAccess"
})
public final class JacksonMapperFactory {

    private JacksonMapperFactory() {
    }

    /**
     * Создание маппера с настроенными параметрами
     */
    public static ObjectMapper createMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown JSON properties are skipped instead of failing the whole parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true);
        return objectMapper;
    }
}
