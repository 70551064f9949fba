/*
 * Times Jersey requests and records them in the registry from MetricsFactory once a request
 * finishes. The constructor captures the start time. On the FINISHED event, onRequestEnd derives
 * metric names from the matched resource method, updates one timer per name and marks a
 * status-code meter under each name. Only handlers whose definition method carries @Monitorable
 * yield names; others record nothing.
 */
package kz.mellavia.metrics.jersey;

import com.codahale.metrics.Meter;
import com.codahale.metrics.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import kz.mellavia.metrics.core.MetricsFactory;
import kz.mellavia.metrics.core.Monitorable;

import org.glassfish.jersey.server.ExtendedUriInfo;
import org.glassfish.jersey.server.model.ResourceMethod;
import org.glassfish.jersey.server.monitoring.RequestEvent;
import org.glassfish.jersey.server.monitoring.RequestEventListener;

public class MetricsJerseyRequestEventListener implements RequestEventListener
{
    /**
     * Wall-clock millis taken at construction, which MetricsJerseyListener does once per request,
     * so this marks the request's start.
     */
    private final long startTime;

    public MetricsJerseyRequestEventListener()
    {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onEvent(RequestEvent event)
    {
        // Only FINISHED is handled, so metrics are recorded once per request.
        switch (event.getType())
        {
            case FINISHED:
                onRequestEnd(event);
                break;

            default:
                break;
        }
    }

    private void onRequestEnd(RequestEvent event)
    {
        long durationInMs = System.currentTimeMillis() - startTime;
        List<String> metricNames = getMetricNames(event.getUriInfo());
        List<Timer> timers = getTimers(metricNames);

        timers.forEach(timer -> timer.update(durationInMs, TimeUnit.MILLISECONDS));

        // With no container response there is no status to meter, but timers were already updated.
        if (event.getContainerResponse() != null)
        {
            markResponseCodeMeter(metricNames, event.getContainerResponse().getStatusInfo());
        }
    }

    private List<String> getMetricNames(ExtendedUriInfo uriInfo)
    {
        ResourceMethod resourceMethod = uriInfo.getMatchedResourceMethod();
        // No matched resource method gives an empty name list, so no timer or meter is touched.
        if (resourceMethod == null)
        {
            return Collections.emptyList();
        }

        // getDeclaredAnnotation sees only annotations directly present on the Java method that
        // defines the handler.
        Monitorable monitorable = resourceMethod.getInvocable().getDefinitionMethod().getDeclaredAnnotation(Monitorable.class);
        if (monitorable == null)
        {
            return Collections.emptyList();
        }

        String httpMethod = resourceMethod.getHttpMethod();
        String path = new PathBuilder(uriInfo).buildPath();

        // Example: GET on template /users/{id} gives "GET /users/{id}.requests".
        String baseMetricName = httpMethod + " " + path + ".requests";
        return splitMetricNameByParams(baseMetricName, monitorable, uriInfo.getPathParameters());
    }

    private List<String> splitMetricNameByParams(String baseMetricName, Monitorable monitorable, MultivaluedMap<String, String> pathParameters)
    {
        List<String> result = new ArrayList<>();
        // The template-level name always comes first, so it is recorded even when parameters add
        // variants.
        result.add(baseMetricName);

        if (monitorable.metricsByPathParams().length == 0)
        {
            return result;
        }

        for (String paramName : monitorable.metricsByPathParams())
        {
            // Only the first value is used; a listed parameter absent from the request adds no
            // variant.
            String paramValue = pathParameters.getFirst(paramName);
            if (paramValue != null)
            {
                // Example: metricsByPathParams {"id"} and id=42 add "GET /users/42.requests";
                // quoteReplacement keeps '$' and '\' in the value literal.
                result.add(baseMetricName.replaceAll("\\{" + paramName + "\\}", Matcher.quoteReplacement(paramValue)));
            }
        }

        return result;
    }

    private void markResponseCodeMeter(List<String> metricNames, Response.StatusType responseStatus)
    {
        if (responseStatus == null)
        {
            return;
        }

        metricNames.forEach(metricName -> {
            // Example: "GET /users/{id}.requests.responseCodes.200".
            String name = metricName + ".responseCodes." + responseStatus.getStatusCode();
            // MetricRegistry.meter returns the meter already registered under this name or creates
            // it.
            Meter meter = MetricsFactory.getMetricRegistry().meter(name);
            meter.mark();
        });
    }

    private List<Timer> getTimers(List<String> metricNames)
    {
        return metricNames.stream()
                .map(this::getTimer)
                .collect(Collectors.toList());
    }

    private Timer getTimer(String timerName)
    {
        // MetricRegistry.timer likewise reuses or creates, so every request with the same name
        // feeds one timer.
        return MetricsFactory.getMetricRegistry().timer(timerName);
    }
}
