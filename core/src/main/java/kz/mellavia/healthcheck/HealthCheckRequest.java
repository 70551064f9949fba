/*
 * Holds a health check's payload, named parameters and positional path parameters. The Builder is
 * an inner class that writes straight into its enclosing request, and build returns that same
 * object. So setters called after build still change the built request, and build refuses only
 * when all three values are null.
 */
package kz.mellavia.healthcheck;

import java.util.Arrays;
import java.util.List;

import kz.mellavia.model.NameValueList;
import kz.mellavia.model.NameValueString;

public class HealthCheckRequest {

    private RequestData requestData = new RequestData();

    /**
     * Returns the value of the first parameter with that name. It returns null when there is no
     * parameter list or no match.
     */
    public String getParameter(String name) {
        if(getParameters() == null) {
            return null;
        }
        return getParameters().stream()
                .filter(it -> it.getName().equals(name))
                .map(NameValueString::getValue)
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns null only when no path parameters were set. An index out of range throws from
     * List.get.
     */
    public String getPathParameter(int index) {
        if(getPathParameters() == null) {
            return null;
        }
        return getPathParameters().get(index);
    }

    public String getPathParameter() {
        return getPathParameter(0);
    }

    /**
     * Each call creates a new request, so separate builders never share data.
     */
    public static Builder builder(){
        return new HealthCheckRequest().new Builder();
    }

    public Object getPayload() {
        return requestData.payload;
    }

    public List<NameValueString> getParameters(){
        return requestData.params;
    }

    public List<String> getPathParameters(){
        return requestData.pathParams;
    }

    private static class RequestData{

        Object payload;
        List<NameValueString> params;
        List<String> pathParams;

        boolean isEmpty(){
            return payload == null &&
            params == null &&
            pathParams == null;
        }
    }

    public class Builder{

        private Builder(){}

        /**
         * Throws only when payload, parameters and path parameters are all null. Setting any one
         * of them is enough to build.
         */
        public HealthCheckRequest build(){
            if(requestData.isEmpty()){
                throw new RuntimeException("Request data is empty");
            }
            return HealthCheckRequest.this;
        }

        public Builder payload(Object payload){
            requestData.payload  = payload;
            return this;
        }

        /**
         * The parameter list comes from params.list(), so a null argument throws here.
         */
        public Builder parameters(NameValueList params){
            requestData.params = params.list();
            return this;
        }

        public Builder pathParameters(String... pathParams){
            requestData.pathParams = Arrays.asList(pathParams);
            return this;
        }
    }
}
