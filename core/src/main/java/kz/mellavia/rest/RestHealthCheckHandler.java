/*
 * Health check endpoints under /checks: they list the checks from CheckListResolver, run one by
 * name or all of them, and answer environment and property queries from PropertyConfigurer. Single
 * and bulk runs first derive the application's root URL from the current servlet request and hand
 * it to the checks.
 */
package kz.mellavia.rest;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import kz.mellavia.healthcheck.CheckListResolver;
import kz.mellavia.healthcheck.HealthCheck;
import kz.mellavia.healthcheck.HealthCheckResult;
import kz.mellavia.healthcheck.HealthCheckStatus;
import kz.mellavia.helper.TransformationHelper;
import kz.mellavia.util.PropertyConfigurer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/checks")
@Produces(MediaType.APPLICATION_JSON)
public class RestHealthCheckHandler extends RestHandler {

    private static Logger logger = LoggerFactory.getLogger(RestHealthCheckHandler.class);
    CheckListResolver healthChecker;

    @Inject
    public RestHealthCheckHandler(CheckListResolver healthChecker) {
        this.healthChecker = healthChecker;
    }

    @GET
    public Collection<HealthCheck> checkList() {
        return healthChecker.checkList();
    }

    @GET
    @Path("/{checkName}")
    public HealthCheckResult check(@PathParam("checkName") String checkName, @Context HttpServletRequest request){
        String rootUrl = resolveRootUrl(request);
        return healthChecker.check(rootUrl, checkName);
    }

    /**
     * JAX-RS prefers the template with more literal characters, so /checks/env reaches this method
     * rather than check with checkName "env".
     */
    @GET
    @Path("/env")
    public Boolean getEnvParameter(@QueryParam("environment") String environment,
                                   @QueryParam("propertyName") String propertyName,
                                   @QueryParam("checkedValue") String checkedValue) {

        String property = propertyName == null ? null : PropertyConfigurer.getProperty(propertyName);
        String env = PropertyConfigurer.getProperty("Svc.App.Env");
        // True only when the configured environment equals the argument ignoring case, and either
        // no property name or value was given or the property text contains the value. A name with
        // no configured property also passes, since property is then null. Example: env prod,
        // environment PROD and no propertyName give true.
        return env.equalsIgnoreCase(environment) && (property == null || checkedValue == null || property.contains(checkedValue));
    }

    @GET
    @Path("/env/properties")
    public Map getEnvParameter() {
        return PropertyConfigurer.getAllProperties();
    }

    private String resolveRootUrl(HttpServletRequest req) {
        String requestUrl = req.getRequestURL().toString();
        String applContext = req.getContextPath();

        // The request URL is the scheme, host and port followed by the request URI.
        return requestUrl.substring(0, requestUrl.length() - req.getRequestURI().length()) + applContext;
    }

    @GET
    @Path("checkAll")
    public Boolean areAllServicesOkay(@Context HttpServletRequest request) {
        Collection<HealthCheck> checkers = checkList();
        String rootUrl = resolveRootUrl(request);
        boolean isSuccessfullCheck = true;

        // Runs every check even after a failure, so each failing one is logged. Only FAIL status
        // makes the result false.
        for (HealthCheck checker : checkers) {
            HealthCheckResult result = checker.healthCheck(rootUrl);
            if (result.getStatus() == HealthCheckStatus.FAIL) {
                logger.warn("Healhcheck is failed, name: {}, result:\n{}", checker.getDescription(),
                        TransformationHelper.javaToJson(result));
                isSuccessfullCheck = false;
            }
        }

        return isSuccessfullCheck;
    }
}
