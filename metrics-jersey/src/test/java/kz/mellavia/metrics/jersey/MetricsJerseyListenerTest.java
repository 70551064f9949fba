/*
 * Runs a Jersey test server with the metrics listener registered and checks which names it leaves
 * in the shared registry: a timer and response-code meters per route template for @Monitorable
 * methods, an extra set with the named path parameter filled in, and nothing for unmarked methods.
 * The registry is static, so counts build up across tests and the exact numbers hold only while no
 * other test calls these routes.
 */
package kz.mellavia.metrics.jersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.codahale.metrics.MetricRegistry;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Response;

import kz.mellavia.metrics.core.MetricsFactory;
import kz.mellavia.metrics.core.Monitorable;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.test.JerseyTest;
import org.junit.Test;

public class MetricsJerseyListenerTest extends JerseyTest {

    @Path("/orders")
    public static class OrderResource {

        @GET
        @Path("/{region}/{id}")
        @Monitorable(metricsByPathParams = "region")
        public String order(@PathParam("region") String region, @PathParam("id") String id) {
            return region + id;
        }

        @GET
        @Path("missing")
        @Monitorable
        public Response missing() {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        @GET
        @Path("/plain")
        public String plain() {
            return "plain";
        }
    }

    @Override
    protected Application configure() {
        return new ResourceConfig(OrderResource.class, MetricsJerseyListener.class);
    }

    @Test
    public void monitorableMethodLeavesTimerAndResponseCodeMeters() {
        MetricRegistry registry = MetricsFactory.getMetricRegistry();
        target("orders/eu/7").request().get(String.class);
        target("orders/eu/8").request().get(String.class);
        // get() without a type returns the 404 answer instead of throwing, as get(String.class)
        // would.
        target("orders/missing").request().get();

        assertEquals(2, registry.timer("GET /orders/{region}/{id}.requests").getCount());
        assertEquals(2, registry.meter("GET /orders/{region}/{id}.requests.responseCodes.200").getCount());
        // metricsByPathParams = "region" puts the region's value into the template, so both calls
        // also count under eu.
        assertEquals(2, registry.timer("GET /orders/eu/{id}.requests").getCount());
        assertEquals(2, registry.meter("GET /orders/eu/{id}.requests.responseCodes.200").getCount());
        assertEquals(1, registry.meter("GET /orders/missing.requests.responseCodes.404").getCount());
    }

    @Test
    public void unmarkedMethodLeavesNothing() {
        target("orders/plain").request().get(String.class);

        assertFalse(MetricsFactory.getMetricRegistry().getNames().stream().anyMatch(name -> name.contains("plain")));
    }
}
