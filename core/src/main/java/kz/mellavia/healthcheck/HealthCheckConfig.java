/*
 * JSON-bound definition of one health check. The description, URL, HTTP method and master switch
 * are shared, and per-environment items hold the parameters, payload, expected result and an
 * enabled flag. FileHealthChecker fills missing expected results from the DEV item, and
 * ConfigurableHealthCheck picks the item for the current environment, falling back to DEV.
 */
package kz.mellavia.healthcheck;

import java.util.Collections;
import java.util.List;

import kz.mellavia.model.EnvEnum;
import kz.mellavia.model.NameValueString;
import kz.mellavia.util.HttpVerbsEnum;

public class HealthCheckConfig {

    private String description;
    /**
     * Defaults to false, so a file that does not set it to true defines a check that is disabled
     * everywhere.
     */
    private boolean enabled;
    private String url;
    private HttpVerbsEnum httpMethod;

    /**
     * The default is one enabled DEV item in an immutable list, and setItems replaces it as a
     * whole.
     */
    private List<HealthCheckConfigItem> items = Collections.singletonList(new HealthCheckConfigItem());

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpVerbsEnum getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpVerbsEnum httpMethod) {
        this.httpMethod = httpMethod;
    }

    public List<HealthCheckConfigItem> getItems() {
        return items;
    }

    public void setItems(List<HealthCheckConfigItem> items) {
        this.items = items;
    }

    /**
     * Returns the first item whose env matches, or null. An item with no env matches DEV.
     */
    public HealthCheckConfigItem getItem(EnvEnum env){
        return items.stream().filter(item -> item.getEnv() == env).findFirst().orElse(null);
    }

    public static class HealthCheckConfigItem {

        /**
         * Defaults to true, so an item only turns its environment off when it says so.
         */
        private boolean enabled = true;
        private EnvEnum env;
        private List<NameValueString> params;
        private Object payload;
        private Object expectedResult;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * A missing env means DEV, which is what lets a single unlabelled item serve as the
         * default.
         */
        public EnvEnum getEnv() {
            return env == null ? EnvEnum.DEV : env;
        }

        public void setEnv(EnvEnum env) {
            this.env = env;
        }

        public List<NameValueString> getParams() {
            return params;
        }

        public void setParams(List<NameValueString> params) {
            this.params = params;
        }

        public Object getPayload() {
            return payload;
        }

        public void setPayload(Object payload) {
            this.payload = payload;
        }

        public Object getExpectedResult() {
            return expectedResult;
        }

        public void setExpectedResult(Object expectedResult) {
            this.expectedResult = expectedResult;
        }
    }
}
