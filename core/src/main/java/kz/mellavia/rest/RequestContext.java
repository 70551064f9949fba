/*
 * Holds per-request data: the caller's headers, the raw request body, third-party exchange
 * strings, and flags derived from headers. The flag and string accessors go through
 * getHeaderAsString, which joins all values of a header. The requestor getters take only the first
 * value. requestHeaders starts as an empty map, so lookups made before a filter fills it return
 * null instead of failing.
 */
package kz.mellavia.rest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

public class RequestContext {
    public static final String HEADER_SHOW_ERRORS_BLOCK = "showErrorsBlock";
    public static final String HEADER_SKIP_VALIDATION = "Skip-Validation";
    public static final String HEADER_SIMULATE_EXCEPTION = "Simulate-Exception";
    public static final String HEADER_THIRDPARTY_RESPONSE = "Thirdparty-Response";
    public static final String HEADER_THIRDPARTY_RESPONSE_CODE = "Thirdparty-Response-Code";
    public static final String HEADER_X_NEDB_APP = "x-nedb-app";
    public static final String HEADER_X_NEDB_USER = "x-nedb-user";
    public static final String HEADER_X_NEDB_TAG = "x-nedb-tag";

    public static final String ADMIN_APP_NAME = "AdminConsole";
    public static final String HEALTHCHECK_APP_NAME = "healthcheck";

    private String thirdPartyRequest;
    private String thirdPartyResponse;
    private String portalRequest;
    private boolean nestedCall = false;
    private MultivaluedMap<String, String> requestHeaders = new MultivaluedHashMap<>();
    private Map<String, Object> customParams;
    private String currentUser;

    public String getThirdPartyRequest() {
        return thirdPartyRequest;
    }

    public void setThirdPartyRequest(String thirdPartyRequest) {
        this.thirdPartyRequest = thirdPartyRequest;
    }

    public String getThirdPartyResponse() {
        return thirdPartyResponse;
    }

    public void setThirdPartyResponse(String thirdPartyResponse) {
        this.thirdPartyResponse = thirdPartyResponse;
    }

    public String getPortalRequest() {
        return portalRequest;
    }

    public void setPortalRequest(String portalRequest) {
        this.portalRequest = portalRequest;
    }

    public boolean isShowErrorsBlock() {
        // Boolean.valueOf yields true only for the text "true" in any case. An absent header gives
        // null and so false, and a repeated header joined as "true,true" also gives false.
        return Boolean.valueOf(getHeaderAsString(HEADER_SHOW_ERRORS_BLOCK));
    }

    public boolean isValidationSkipped() {
        return Boolean.valueOf(getHeaderAsString(HEADER_SKIP_VALIDATION));
    }

    public String getSimulateException() {
        return getHeaderAsString(HEADER_SIMULATE_EXCEPTION);
    }

    public String getEmulatedThirdpartyResponse() {
        return getHeaderAsString(HEADER_THIRDPARTY_RESPONSE);
    }

    public String getEmulatedThirdpartyResponseCode() {
        return getHeaderAsString(HEADER_THIRDPARTY_RESPONSE_CODE);
    }

    /**
     * Creates the map on first call and keeps it, so values put into the returned map stay visible
     * to later callers. setCustomParams can replace it, and a null set is recreated empty on the
     * next call.
     */
    public Map<String, Object> getCustomParams() {
        if (customParams == null) {
            customParams = new HashMap<>();
        }

        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public boolean isConsumerAdminConsole() {
        // Compares the whole joined header value, so a request carrying the app header twice never
        // matches.
        return ADMIN_APP_NAME.equals(getHeaderAsString(HEADER_X_NEDB_APP));
    }

    public boolean isHealthCheckCall() {
        return HEALTHCHECK_APP_NAME.equals(getHeaderAsString(HEADER_X_NEDB_APP));
    }

    public MultivaluedMap<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(MultivaluedMap<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public boolean isNestedCall() {
        return nestedCall;
    }

    public void setNestedCall(boolean nestedCall) {
        this.nestedCall = nestedCall;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Returns null when the header is absent and an empty string when it is present with no
     * values. Otherwise it joins every value with commas: for example, values a and b give "a,b".
     */
    private String getHeaderAsString(String name) {
        List<String> values = requestHeaders.get(name);
        if (values == null) {
            return null;
        } else {
            if (values.isEmpty()) {
                return "";
            } else {
                return String.join(",", values);
            }
        }
    }

    /**
     * Probes the context by calling a getter inside try. Any exception, such as the one thrown for
     * a null argument, makes it report false.
     */
    public static boolean isInitialized(RequestContext requestContext) {
        try {
            requestContext.getThirdPartyRequest();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * getFirst returns only the first value of a repeated header, or null when it is absent.
     */
    public String getRequestorUser() {
        return requestHeaders.getFirst(HEADER_X_NEDB_USER);
    }

    public String getRequestorTag() {
        return requestHeaders.getFirst(HEADER_X_NEDB_TAG);
    }

    public String getRequestorApp() {
        return requestHeaders.getFirst(HEADER_X_NEDB_APP);
    }
}
