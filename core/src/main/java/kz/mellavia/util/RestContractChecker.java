/*
 * Compares a JSON body against an expected contract and returns a text listing each mismatch, or
 * an empty string when there is none. Both documents are flattened by jsonToPlainMap into maps
 * from dotted paths to leaf values. getErrorMessage then walks the expected map and looks each
 * path up in the actual one. A contract object may hold a "$check" entry, which becomes a
 * CheckNode rule that processCheck applies by type, or a "$ref" entry, whose classpath resource is
 * loaded and flattened in place. Read, parse and mapping errors are wrapped in RuntimeException
 * instead of being reported as mismatches.
 */
package kz.mellavia.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kz.mellavia.helper.TransformationHelper;

public class RestContractChecker {

    /**
     * Used by processCheckDate when a date rule gives no pattern; the format has no zone and no
     * fraction part.
     */
    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Classpath folder that getJsonData joins with "/" to the contract name, adding ".json" at the
     * end.
     */
    private String pathToContracts;

    public RestContractChecker(String pathToContracts) {
        this.pathToContracts = pathToContracts;
    }

    /**
     * Loads the named contract from the contracts folder, so "user" under folder "contracts" reads
     * "contracts/user.json", and compares it with the actual JSON text.
     */
    public String checkContract(String contractName, String actualEntity) {
        JsonNode expected;
        JsonNode actual;
        try {
            expected = getJsonData(contractName);
            actual = TransformationHelper.getObjectMapper().readTree(actualEntity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return check(expected, actual);
    }

    /**
     * Works like checkContract, but the contract arrives as JSON text instead of a resource name;
     * any "$ref" entries inside it are still loaded from the classpath.
     */
    public String checkRawContract(String contractEntity, String actualEntity) {
        JsonNode expected;
        JsonNode actual;
        try {
            expected = TransformationHelper.getObjectMapper().readTree(contractEntity);
            actual = TransformationHelper.getObjectMapper().readTree(actualEntity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return check(expected, actual);
    }

    /**
     * Both trees are flattened from the empty root path, so top-level fields get paths without a
     * leading dot.
     */
    private String check(JsonNode expected, JsonNode actual) {
        try {
            Map<String, Object> expectedFields = jsonToPlainMap(expected, "");
            Map<String, Object> actualFields = jsonToPlainMap(actual, "");

            return getErrorMessage(expectedFields, actualFields);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only paths present in the contract are visited, so extra fields in the actual body never
     * produce a message. Each problem adds a line that starts with a newline, so the result is
     * empty exactly when nothing failed.
     */
    private String getErrorMessage(Map<String, Object> expectedFields, Map<String, Object> actualFields) {
        StringBuilder res = new StringBuilder();

        expectedFields.forEach((expectedField, expectedValue) -> {
            Object actualValue = actualFields.get(expectedField);
            // A path counts as missing when it is absent, and also when it is present as JSON
            // null, because that is stored as a null value.
            if (actualValue == null) {
                res.append("\n - Field '").append(expectedField).append("' is MISSING");
            } else if (expectedValue instanceof CheckNode) {
                res.append(processCheck(expectedField, actualValue, (CheckNode) expectedValue));
            } else if (expectedValue != null && !expectedValue.equals(actualValue)) {
                    res.append("\n - Field '").append(expectedField).append("' value is NOT EXPECTED")
                            .append("\n\t\texpected value:\t").append(expectedValue)
                            .append("\n\t\tactual value:\t").append(actualValue);

            }

        });

        return res.toString();
    }

    /**
     * Recursively turns a tree into path-to-leaf entries; for example, {"a":{"b":[{"c":1}]}} gives
     * "a.b.c" mapped to 1. A null node yields nothing, and a scalar becomes a single entry at the
     * current path.
     */
    private Map<String, Object> jsonToPlainMap(JsonNode node, String path)  {

        if (node == null) {
            return Collections.emptyMap();
        }

        if (node.isNull()) {
            return Collections.singletonMap(path, null);
        }

        if (node.isBoolean()) {
            return Collections.singletonMap(path, node.asBoolean());
        }

        if (node.isNumber()) {
            return Collections.singletonMap(path, node.numberValue());
        }

        if (node.isValueNode()) {
            return Collections.singletonMap(path, node.asText());
        }

        // Only the first element is flattened, under the array's own path with no index, so later
        // elements are never compared. An empty array gives node.get(0) == null and therefore no
        // entries.
        if (node.isArray()) {
            return jsonToPlainMap(node.get(0), path);
        }

        if (node.isObject() && !node.fieldNames().hasNext()) {
            return Collections.singletonMap(path, new Object());
        }

        Map<String, Object> res = new HashMap<>();

        node.fieldNames().forEachRemaining(fieldName -> {

            String currentPath = path.isEmpty() ? fieldName : path + "." + fieldName;

            JsonNode fieldNode = node.get(fieldName);

            // "$check" and "$ref" keep the enclosing path, so the rule or the referenced fields
            // sit where the enclosing object is; every other key extends the path with a dot.
            if ("$check".equals(fieldName)) {
                res.putAll(checkNodeToPlainMap(fieldNode, path));
            } else if ("$ref".equals(fieldName)) {
                res.putAll(refNodeToPlainMap(fieldNode, path));
            } else {
                res.putAll(jsonToPlainMap(fieldNode, currentPath));
            }

        });

        return res;
    }

    /**
     * Reads a {"classpath": ...} node, loads that resource and flattens it at the given path. A
     * resource whose root is not an object fails the cast, and the error is rethrown as
     * RuntimeException.
     */
    private Map<String, Object> refNodeToPlainMap(JsonNode fieldNode, String path) {

        try {
            RefNode refNode = TransformationHelper.getObjectMapper().treeToValue(fieldNode, RefNode.class);
            String json = ResourceUtil.readResourceFile(refNode.getClasspath());
            ObjectNode refObjectNode = (ObjectNode) TransformationHelper.getObjectMapper().readTree(json);
            return jsonToPlainMap(refObjectNode, path);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Maps the "$check" value onto a CheckNode and stores it at the enclosing path; if Jackson
     * cannot map the value, the error is rethrown unchecked.
     */
    private Map<String, Object> checkNodeToPlainMap(JsonNode fieldNode, String path)  {

        try {
            CheckNode checkNode = TransformationHelper.getObjectMapper().treeToValue(fieldNode, CheckNode.class);
            return Collections.singletonMap(path, checkNode);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Dispatches on the rule type. Each checker returns null on success, which becomes an empty
     * string here, so passing fields add nothing to the report. An unknown or null type is
     * reported as a field error instead of being thrown.
     */
    private String processCheck(String fieldName, Object value, CheckNode check) {
        String result;

        if ("boolean".equals(check.getType())) {
            result = processCheckBoolean(value);
        } else if ("number".equals(check.getType())) {
            result = processCheckNumber(value, check);
        } else if ("date".equals(check.getType())) {
            result = processCheckDate(value, check);
        } else if ("string".equals(check.getType())){
            result = processCheckString(value, check);
        }
        else {
            result = "wrong field check type: " + check.getType();
        }

        return result == null ? "" : "\n - Field '" + fieldName + "': " + result;
    }

    /**
     * A null pattern makes Pattern.compile throw, which is reported as a wrong pattern format.
     * matches() requires the whole value to match: "[0-9]+" accepts "123" but not "12a".
     */
    private String processCheckString(Object valueObject, CheckNode check) {

        if (!(valueObject instanceof String)) {
            return "wrong field type, value: '" + valueObject + "', expected type: String";
        }

        String value = (String)valueObject;

        Pattern pattern;
        try {
            pattern = Pattern.compile(check.getPattern());
        } catch (Exception e) {
            return "wrong pattern format, pattern: '" + check.getPattern() + "', expected regex pattern";
        }

        if (!pattern.matcher(value).matches()) {
            return "value is not matched, " + "\n\t\tvalue: " + value + "\n\t\texpected regex: " + check.getPattern();
        }

        return null;
    }

    /**
     * Only the JSON type is checked: true and false both pass, while the string "true" fails
     * because it is flattened to a String.
     */
    private String processCheckBoolean(Object value) {
        if (!(value instanceof Boolean)) {
            return "wrong field type, value: '" + value + "', expected type: Boolean";
        }

        return null;
    }

    /**
     * Both limits are optional and compared as doubles. min is tested first, so a value that
     * breaks both limits gets only the min message.
     */
    private String processCheckNumber(Object value, CheckNode check) {
        if (!(value instanceof Number)) {
            return "wrong field type, value: '" + value + "', expected type: Number";
        }
        Number numVal = (Number)value;
        if (check.getMin() != null && numVal.doubleValue() <= check.getMin()) {
            return "field value is less than limit, value: '" + value + "', min limit: " + check.getMin();
        } else if (check.getMax() != null && numVal.doubleValue() >= check.getMax()) {
            return "field value is more than limit, value: '" + value + "', max limit: " + check.getMax();
        }

        return null;
    }

    /**
     * Dates must be JSON strings. A new formatter is built on each call, since SimpleDateFormat is
     * not thread-safe; it is lenient by default, and parse(String) may stop before the end of the
     * text, so trailing characters after a matching prefix are accepted.
     */
    private String processCheckDate(Object valueObject, CheckNode check) {

        if (!(valueObject instanceof String)) {
            return "wrong field type, value: '" + valueObject + "', expected type: String";
        }

        String value = (String)valueObject;

        String pattern = check.getPattern();
        if (pattern == null) {
            pattern = DEFAULT_DATE_PATTERN;
        }

        Date date = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // A ParseException leaves date null, which is turned into the format message below.
            date = sdf.parse(value);
        } catch (ParseException e) {
            // no-op
        }

        if (date == null) {
            return "wrong date format, value: '" + value + "', expected format: " + pattern;
        }
        return null;
    }

    private JsonNode getJsonData(String jsonName) throws Exception {

        String json = ResourceUtil.readResourceFile(pathToContracts + "/" + jsonName + ".json");

        return TransformationHelper.getObjectMapper().readTree(json);
    }

    /**
     * Target type for "$ref" nodes; it reads only the classpath of the resource to inline.
     */
    private static class RefNode {
        String classpath;

        public String getClasspath() {
            return classpath;
        }

        public void setClasspath(String classpath) {
            this.classpath = classpath;
        }
    }

    /**
     * Target type for "$check" nodes. type selects the checker; pattern is a regex for strings or
     * a date format for dates; min and max are optional bounds for numbers.
     */
    private static class CheckNode {
        String type;
        String pattern;
        Double min;
        Double max;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public Double getMin() {
            return min;
        }

        public void setMin(Double min) {
            this.min = min;
        }

        public Double getMax() {
            return max;
        }

        public void setMax(Double max) {
            this.max = max;
        }
    }

}
