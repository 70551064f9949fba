/*
 * Converts JSON text to objects and objects to JSON text with one preconfigured Jackson
 * ObjectMapper. It wraps Jackson's checked IOException in UncheckedIOException, so callers don't
 * have to catch it.
 */
package kz.mellavia.jwtauth.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

/**
 * Jackson-backed ClientMapper. Unknown properties are skipped and null fields are left out.
 */
public class JsonMapper implements ClientMapper {

    /**
     * Besides the rules above, a bean with no serializable properties is written as {} instead of
     * failing.
     */
    private ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    @Override
    public <T> T fromString(String value, Class<T> returnType) {
        try {
            // Malformed JSON or a type mismatch surfaces as an UncheckedIOException.
            return mapper.readValue(value, returnType);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads straight from a Reader, with the same mapper and the same error wrapping.
     */
    public <T> T fromString(Reader reader, Class<T> returnType) {
        try {
            return mapper.readValue(reader, returnType);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A null object gives null, so HttpClient sends no body.
     */
    @Override
    public <T> String toString(T object) {
        if (object == null) {
            return null;
        }
        try {
            return mapper.writeValueAsString(object);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
