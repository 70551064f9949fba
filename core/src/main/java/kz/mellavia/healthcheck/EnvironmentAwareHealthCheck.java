/*
 * Gives a health check an environment. initEnv reads the "Svc.App.Env" property, maps it to an
 * EnvEnum, builds the request through the factory for that environment, and enables the check only
 * if the environment is in getEnabledEnvironments. Subclasses override createRequest, or a
 * per-environment factory, and getEnabledEnvironments. Both are called from initEnv, so they run
 * before the subclass finishes initialising.
 */
package kz.mellavia.healthcheck;

import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import kz.mellavia.model.EnvEnum;
import kz.mellavia.model.NameValueString;
import kz.mellavia.util.PropertyConfigurer;

public abstract class EnvironmentAwareHealthCheck<T> extends HealthCheck<T> {

    private EnvEnum env;
    private HealthCheckRequest request;

    /**
     * Runs on its own only for container-managed instances. Code that creates an instance with new
     * must call it itself, as ConfigurableHealthCheck's constructor does.
     */
    @PostConstruct
    protected void initEnv() {
        env = EnvEnum.getEnv(PropertyConfigurer.getProperty("Svc.App.Env"));
        this.request = resolveRequestByEnv();
        this.enabled = resolveEnabled();
    }

    private HealthCheckRequest resolveRequestByEnv() {
        // Environments with no case of their own, DEV among them, use the plain createRequest.
        switch (env) {
            case PRESIT: return createRequestPresit();
            case SIT: return createRequestSit();
            case UAT: return createRequestUat();
            case PROD: return createRequestProd();
            case COB: return createRequestCob();
            default: return createRequest();
        }
    }

    private boolean resolveEnabled() {
        return getEnabledEnvironments().contains(env);
    }

    protected HealthCheckRequest getRequest() {
        return request;
    }

    protected Object getRequestPayload() {
        HealthCheckRequest request = getRequest();
        return request == null ? null : request.getPayload();
    }

    protected List<NameValueString> getRequestParameters() {
        HealthCheckRequest request = getRequest();
        return request == null ? null : request.getParameters();
    }

    protected HealthCheckRequest createRequestPresit() {
        return createRequest();
    }

    protected HealthCheckRequest createRequestSit() {
        return createRequest();
    }

    protected HealthCheckRequest createRequestUat() {
        return createRequest();
    }

    protected HealthCheckRequest createRequestProd() {
        return createRequest();
    }

    protected HealthCheckRequest createRequestCob() {
        return createRequest();
    }

    protected List<EnvEnum> getEnabledEnvironments() {
        Environment environments = this.getClass().getDeclaredAnnotation(Environment.class);
        if (environments == null) {
            return EnvEnum.getAll();
        }
        return Arrays.asList(environments.value());
    }

    public EnvEnum getEnv() {
        return env;
    }
}
