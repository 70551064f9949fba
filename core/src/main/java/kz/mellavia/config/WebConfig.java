/*
 * Non-instantiable holder that exposes the ObjectMapper returned by
 * TransformationHelper.getObjectMapper().
 */
package kz.mellavia.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import kz.mellavia.helper.TransformationHelper;

public class WebConfig {

    private WebConfig() {
    }

    public static ObjectMapper getObjectMapper() {
        return TransformationHelper.getObjectMapper();
    }

}
