/*
 * Base for a single health check. healthCheck times check, and check asks the subclass for a
 * JAX-RS Response, buffers the body, reads it as the type argument found for the runtime class,
 * and hands it to checkResponse. Every failure becomes a HealthCheckResult instead of an
 * exception. A ProcessingException with a response returns the raw body as a wrong result, a
 * ConnectException anywhere in the cause chain returns a connection error, and anything else
 * returns an undefined error.
 */
package kz.mellavia.healthcheck;

import static kz.mellavia.healthcheck.HealthCheckResult.connectionError;
import static kz.mellavia.healthcheck.HealthCheckResult.successResult;
import static kz.mellavia.healthcheck.HealthCheckResult.undefinedError;
import static kz.mellavia.healthcheck.HealthCheckResult.wrongResult;
import static kz.mellavia.helper.ExceptionHelper.isCause;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Type;
import java.net.ConnectException;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Response;

import kz.mellavia.util.ReflectionUtils;

import org.springframework.util.StringUtils;

public abstract class HealthCheck<T> {

    /**
     * True by default. EnvironmentAwareHealthCheck overwrites it from the environment.
     */
    protected boolean enabled = true;

    public abstract String getDescription();
    protected abstract Response getResponse(String rootUrl) throws Exception;
    protected abstract HealthCheckResult checkResponse(T response) throws Exception;
    protected abstract HealthCheckRequest createRequest();

    /**
     * The duration is in milliseconds and covers the request, the body read and the comparison.
     */
    @JsonIgnore
    public HealthCheckResult healthCheck(String rootUrl){
        long start = System.currentTimeMillis();
        HealthCheckResult checkResult = check(rootUrl);
        checkResult.setDuration(System.currentTimeMillis() - start);
        return checkResult;
    }

    private HealthCheckResult check(String rootUrl){
        Response responseRaw = null;
        try {
            Type responseType = getResponseType();
            responseRaw = getResponse(rootUrl);
            // Buffering lets the body be read a second time as a String when typed deserialisation
            // fails.
            responseRaw.bufferEntity();
            T response = (T) responseRaw.readEntity(new GenericType(responseType));
            return checkResponse(response);
        }catch (ProcessingException e) {
            // A null responseRaw means getResponse itself failed, so there is no body to report.
            if(responseRaw != null) {
                return wrongResult(responseRaw.readEntity(String.class));
            }
            return undefinedError(e);
        }catch (Exception e) {
            if(isCause(e, ConnectException.class)){
                return connectionError(e);
            }
            return undefinedError(e);
        }
    }

    /**
     * It throws inside check's try block, so a missing type argument is reported as an undefined
     * error.
     */
    private Type getResponseType() {
        Type responseType = ReflectionUtils.getFirstGenericType(getClass());
        if(responseType == null){
            throw new RuntimeException("Undefined Response Type");
        }
        return responseType;
    }

    /**
     * The default name is the simple class name with a lower-case first letter, so
     * "OrderStatusCheck" becomes "orderStatusCheck".
     */
    public String getName(){
        return StringUtils.uncapitalize(this.getClass().getSimpleName());
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected HealthCheckResult getHealthCheckResult(T response, boolean success) {
        return success?
                successResult(response) :
                wrongResult(response);
    }
}
