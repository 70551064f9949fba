/*
 * Holds three shared Jackson ObjectMappers built by one factory that ignores unknown properties,
 * drops null fields and formats dates with DEFAULT_DATE_PATTERN. The plain mapper backs the JSON
 * conversion methods. The JAXB mapper also honors JAXB annotations and serves jaxbJavaToJson. The
 * REST mapper also skips null map values and is reached here only through its getter. Methods
 * returning String log failures and return null, while the parsing methods throw.
 */
package kz.mellavia.helper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransformationHelper {
    private static Logger logger = LoggerFactory.getLogger(TransformationHelper.class);

    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final ObjectMapper objectMapper = getObjectMapper(DEFAULT_DATE_PATTERN);
    private static final ObjectMapper jaxbObjectMapper;
    static {
        jaxbObjectMapper = getObjectMapper(DEFAULT_DATE_PATTERN);
        jaxbObjectMapper.setAnnotationIntrospector(
                new AnnotationIntrospectorPair(new JacksonAnnotationIntrospector(),
                        new JaxbAnnotationIntrospector(jaxbObjectMapper.getTypeFactory()))
        );
    }
    /**
     * Besides the shared settings, leaves map entries with null values out of the output.
     */
    private static final ObjectMapper restObjectMapper = getObjectMapper(DEFAULT_DATE_PATTERN)
            .configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);

    private TransformationHelper() {
    }

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * Builds a new mapper on every call, so callers may reconfigure the result without touching
     * the shared mappers.
     */
    public static ObjectMapper getObjectMapper(String dateFormat) {
        return new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .setDateFormat(new SimpleDateFormat(dateFormat));
    }

    public static ObjectMapper getJaxbObjectMapper() {
        return jaxbObjectMapper;
    }

    public static ObjectMapper getRestObjectMapper() {
        return restObjectMapper;
    }


    /**
     * Throws on malformed JSON; properties the class does not know are skipped rather than
     * failing.
     */
    public static <T> T jsonToJava (String jsonString, Class<T> clazz) throws Exception {
        return objectMapper.readValue(jsonString, clazz);
    }

    /**
     * For generic targets, where a Class token cannot carry type parameters.
     */
    public static <T> T jsonToJava (String jsonString, TypeReference typeReference) throws Exception {
        return (T) objectMapper.readValue(jsonString, typeReference);
    }

    /**
     * A String argument comes back as is, not encoded as JSON, so "abc" stays abc rather than
     * becoming a quoted string; null returns null, as does a logged serialization failure.
     */
    public static String javaToJson(Object obj) {
        if (obj == null || obj instanceof String) {
            return (String) obj;
        } else {
            try {
                return objectMapper.writeValueAsString(obj);
            } catch (Exception ex) {
                logger.warn("EXCEPTION: ", ex);

            }
            return null;
        }
    }

    public static <T> List<T> jsonArrToJavaList(String jsonString, Class<T> clazz) throws Exception {
        return objectMapper.readValue(jsonString,
                TypeFactory.defaultInstance().constructCollectionType(List.class, clazz));
    }

    /**
     * Reads through a Jackson view, so properties annotated only for other views are skipped.
     */
    public static <T> List<T> jsonArrToJavaList(String jsonString, Class view, Class<T> clazz) throws Exception {
        return objectMapper.readerWithView(view)
                .forType(TypeFactory.defaultInstance().constructCollectionType(List.class, clazz))
                .readValue(jsonString);
    }

    public static <T> Map<String, T> jsonToJavaMap(String jsonString, Class<T> clazz) throws Exception {
        return objectMapper.readValue(jsonString,
                TypeFactory.defaultInstance().constructMapType(Map.class, String.class, clazz));
    }

    /**
     * Builds a type with exactly one type parameter, the generic class applied to parameterClass.
     */
    public static <T> T jsonToJavaParametric(String jsonString, Class parametrized, Class parameterClass) throws Exception {
        return objectMapper.readValue(jsonString, TypeFactory.defaultInstance().constructParametricType(parametrized, new Class[]{parameterClass}));
    }

    /**
     * Unlike javaToJson, a String is written as a quoted JSON string and null as the text null.
     */
    public static String jaxbJavaToJson(Object obj) {
        try {
            return jaxbObjectMapper.writeValueAsString(obj);
        } catch (Exception ex) {
            logger.warn("EXCEPTION: ", ex);

        }
        return null;
    }

    /**
     * Reparses and reindents; invalid JSON is logged and returns null.
     */
    public static String prettyJson(String json) {
        try {
            JsonNode jsonNode = objectMapper.readTree(json);
            return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
        } catch (Exception ex) {
            logger.warn(ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * A bare value such as 42 counts as JSON, as do objects and arrays; parse errors, which
     * Jackson reports as IOExceptions, give false.
     */
    public static boolean isJson(String jsonInString) {
        try {
            objectMapper.readTree(jsonInString);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
