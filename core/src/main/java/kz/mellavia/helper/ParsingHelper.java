/*
 * Pulls request identifiers out of a JSON-like string without a JSON parser: getBadJsonMap
 * flattens the text into a key/value map, and the two parse methods look up known key names in it.
 */
package kz.mellavia.helper;

import java.util.HashMap;
import java.util.Map;

public class ParsingHelper {

    private ParsingHelper(){
    }

    /**
     * Names are checked in order and a later match overwrites an earlier one, so request beats
     * copReqId and requestId; with no match the result is a single space.
     */
    public static String parseRequestIdFromRequestSting(String RequestJsonString) {
        String[] requestIdPropertyNames = {"requestId", "copReqId", "request"};
        String requestId = " ";
        Map<String, String> badRequestMap = getBadJsonMap(RequestJsonString);
        for (String requestIdName : requestIdPropertyNames) {
            if (badRequestMap.containsKey(requestIdName)) {
                requestId = badRequestMap.get(requestIdName);
            }
        }

        return requestId;
    }

    public static String parseGfcidIdFromRequestString(String RequestJsonString) {
        String[] gfcidIdPropertyNames = {"gfcid", "legalEntityGFCIdentifier"};
        String gfcid = " ";
        Map<String, String> badRequestMap = getBadJsonMap(RequestJsonString);
        for (String gfcidIdName : gfcidIdPropertyNames) {
            if (badRequestMap.containsKey(gfcidIdName)) {
                gfcid = badRequestMap.get(gfcidIdName);
            }
        }

        return gfcid;
    }

    public static Map<String, String> getBadJsonMap(String request) {
        // Stripping braces, brackets and quotes flattens nesting, so nested keys land in the same
        // map. A field whose value holds a colon, such as t:10:30, splits into three parts and is
        // dropped. Duplicate keys keep the last value.
        request = request.replaceAll("[{}]", "").replaceAll("\\[|\\]","").replace("\"", "");
        Map<String, String> badJsonMap = new HashMap<>();

        String[] fields = request.split(",");

        for (String field : fields) {
            String[] keyValue = field.split(":");
            if (keyValue.length == 2) {
                badJsonMap.put(keyValue[0].replace("\n", "").trim(), keyValue[1].replace("\n", "").trim());
            }
        }

        return badJsonMap;
    }
}
