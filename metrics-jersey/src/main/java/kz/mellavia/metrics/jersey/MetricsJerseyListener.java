/*
 * Registers with Jersey as a listener that ignores application events and gives each request its
 * own MetricsJerseyRequestEventListener, so per-request timing state is never shared.
 */
package kz.mellavia.metrics.jersey;

import org.glassfish.jersey.server.monitoring.ApplicationEvent;
import org.glassfish.jersey.server.monitoring.ApplicationEventListener;
import org.glassfish.jersey.server.monitoring.RequestEvent;
import org.glassfish.jersey.server.monitoring.RequestEventListener;

public class MetricsJerseyListener implements ApplicationEventListener
{
    @Override
    public void onEvent(ApplicationEvent event)
    {
    }

    @Override
    public RequestEventListener onRequest(RequestEvent requestEvent)
    {
        return new MetricsJerseyRequestEventListener();
    }
}
