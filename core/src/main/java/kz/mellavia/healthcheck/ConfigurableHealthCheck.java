/*
 * Runs one health check defined by a HealthCheckConfig read from JSON, with the response body read
 * as a String. The request is built once at construction for the current environment. getResponse
 * sends it through the client service, and checkResponse compares the body with the environment
 * item's expected result. The match is tried as case-insensitive JSON text first, and otherwise as
 * a contract template through RestContractChecker.
 */
package kz.mellavia.healthcheck;

import static kz.mellavia.healthcheck.HealthCheckRequest.builder;
import static kz.mellavia.healthcheck.HealthCheckResult.wrongResult;
import static kz.mellavia.model.NameValueList.nameValueList;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import kz.mellavia.helper.TransformationHelper;
import kz.mellavia.model.EnvEnum;
import kz.mellavia.rest.RestHelper;
import kz.mellavia.util.HttpVerbsEnum;
import kz.mellavia.util.RestContractChecker;

import org.springframework.util.CollectionUtils;

public class ConfigurableHealthCheck extends EnvironmentAwareHealthCheck<String> {

    private static RestContractChecker responseChecker = new RestContractChecker(null);

    protected HealthCheckConfig healthCheckConfig;
    private HealthCheckClientService clientService;
    private String name;

    /**
     * All three fields must be set before initEnv, because initEnv calls createRequest and
     * getEnabledEnvironments, and both read healthCheckConfig.
     */
    public ConfigurableHealthCheck(HealthCheckClientService clientService,
                                   HealthCheckConfig healthCheckConfig,
                                   String healthCheckName) {
        this.clientService = clientService;
        this.healthCheckConfig = healthCheckConfig;
        this.name = healthCheckName;
        initEnv();
    }

    @Override
    public String getDescription() {
        return healthCheckConfig.getDescription();
    }

    @Override
    protected Response getResponse(String rootUrl) throws Exception {
        // The configured URL is appended to the caller's root URL, so the config holds only a
        // path. The same request parameters fill the named path params and are also passed to the
        // client.
        String url = rootUrl + healthCheckConfig.getUrl();
        HttpVerbsEnum verb = healthCheckConfig.getHttpMethod();
        return clientService.callJsonClient(RestHelper.replaceNamedPathParams(url, getRequestParameters()), getRequestPayload(), verb, getRequestParameters());
    }

    /**
     * A text match passes first. A Boolean expectation has no template to check, so any other body
     * fails with the expected and actual values: expected true and body "false" gives a
     * wrongResult. For any other type, an empty message from checkRawContract counts as success.
     */
    @Override
    protected HealthCheckResult checkResponse(String response) throws Exception {
        String expected = TransformationHelper.javaToJson(configItem().getExpectedResult());
        if(response.equalsIgnoreCase(expected)){
            return HealthCheckResult.successResult(TransformationHelper.prettyJson(response));
        }
        if(configItem().getExpectedResult() instanceof Boolean) {
            return wrongResult("\n\nExpected: " + expected + "\n\nActual: " + response);
        }
        String checkErrorMessage = responseChecker.checkRawContract(expected, response);
        if(checkErrorMessage.isEmpty()){
            return HealthCheckResult.successResult(TransformationHelper.prettyJson(response));
        }
        String errorResponseMessage = getRequestInfo() +
                "\n\nErrors:" + checkErrorMessage +
                "\n\nExpected Template:\n" + TransformationHelper.prettyJson(expected) +
                "\n\nActual:\n" + TransformationHelper.prettyJson(response);
        return wrongResult(errorResponseMessage);
    }

    /**
     * Uses the configured relative URL, not the full one, and lists the payload and each parameter
     * on its own line.
     */
    private String getRequestInfo(){
        String requestInfo = "Request:\n " + healthCheckConfig.getHttpMethod() + " " + healthCheckConfig.getUrl();
        if(getRequestPayload() != null){
            requestInfo += "\n " + getRequestPayload();
        }
        if(!CollectionUtils.isEmpty(getRequestParameters())) {
            String params = getRequestParameters().stream()
                    .map(p -> "\n  " + p.getName() + "=" + p.getValue())
                    .collect(Collectors.joining());
            requestInfo += "\n parameters: " + params;
        }
        return requestInfo;
    }

    @Override
    protected HealthCheckRequest createRequest() {
        return buildRequest(configItem());
    }

    /**
     * When the whole config is disabled, the list is empty, so resolveEnabled turns the check off
     * in every environment. Otherwise an environment is dropped only when it has an item that is
     * disabled. With a single DEV item set to enabled false, every environment except DEV stays
     * on.
     */
    @Override
    protected List<EnvEnum> getEnabledEnvironments() {
        if(!healthCheckConfig.isEnabled()){
            return Collections.emptyList();
        }
        return EnvEnum.getAll().stream().filter(env -> {
            HealthCheckConfig.HealthCheckConfigItem item = healthCheckConfig.getItem(env);
            return item == null || item.isEnabled();
        }).collect(Collectors.toList());
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Falls back to the DEV item when the current environment has none. It is null only when
     * neither item exists.
     */
    private HealthCheckConfig.HealthCheckConfigItem configItem(){
        HealthCheckConfig.HealthCheckConfigItem item = healthCheckConfig.getItem(getEnv());
        return item != null ? item : healthCheckConfig.getItem(EnvEnum.DEV);
    }

    /**
     * build() throws when payload, params and path params are all null. Without an item there is
     * no request.
     */
    private HealthCheckRequest buildRequest(HealthCheckConfig.HealthCheckConfigItem requestData) {
        if (requestData == null) {
            return null;
        }
        return builder()
                .parameters(nameValueList().addAll(requestData.getParams()))
                .payload(requestData.getPayload())
                .build();
    }
}
