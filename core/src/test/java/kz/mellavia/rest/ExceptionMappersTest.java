/*
 * Runs the core exception mappers inside an in-memory Jersey application and checks the status
 * codes and JSON bodies a client gets back. FailingResource throws one kind of failure per path.
 * configure loads the error-code messages, registers PortalDecorator with a resolver and request
 * context, scans the mapper package and binds those same instances for injection. Each test calls
 * one path and reads the body through the project's ObjectMapper.
 */
package kz.mellavia.rest;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import kz.mellavia.helper.TransformationHelper;
import kz.mellavia.model.AppEnum;
import kz.mellavia.rest.exception.NedbExceptionType;
import kz.mellavia.rest.exception.NedbPortalBusinessException;
import kz.mellavia.rest.exception.NedbPortalConnectException;
import kz.mellavia.rest.exception.NedbPortalException;
import kz.mellavia.rest.exception.OverrideResponseException;
import kz.mellavia.rest.exception.mapper.BusinessExceptionDecorator;
import kz.mellavia.rest.exception.mapper.BusinessExceptionResolver;
import kz.mellavia.rest.exception.mapper.ErrorStackTraceProvider;
import kz.mellavia.util.PropertyConfigurerBuilder;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.test.JerseyTest;
import org.junit.Test;

/**
 * The core's exception mappers in a Jersey app, as the JSON error bodies a client receives.
 */
public class ExceptionMappersTest extends JerseyTest {

    /**
     * Request body for POST /fail/order; its nested list gives a mapping error a field path such
     * as lines[1].qty.
     */
    public static class Order {
        public List<Line> lines;
    }

    public static class Line {
        public int qty;
    }

    @Path("/fail")
    public static class FailingResource {

        @GET
        @Path("/generic")
        public String generic() {
            throw new IllegalStateException("boom");
        }

        @GET
        @Path("/portal/{type}")
        public String portal(@PathParam("type") String type) throws NedbPortalException {
            // The path segment must name a NedbExceptionType constant, since valueOf is applied to
            // it before the exception is built.
            NedbPortalException e = new NedbPortalException("Lookup failed", NedbExceptionType.valueOf(type));
            e.setErrorCode("common_0002");
            throw e;
        }

        @GET
        @Path("/connect")
        public String connect() {
            // The %s in both texts is filled with the source, so the message becomes "Service
            // SERVICES is down". The SERVICES source also keeps this exception away from
            // PortalDecorator.
            throw NedbPortalBusinessException.builder(AppEnum.SERVICES).message("Service %s is down")
                    .error("common_0001", "Service %s is down").build(NedbPortalConnectException.class);
        }

        @GET
        @Path("/business")
        public String business() {
            // Source PORTAL makes PortalDecorator answer this one, and "No order in %s" becomes
            // "No order in PORTAL".
            throw NedbPortalBusinessException.builder(AppEnum.PORTAL).status(Response.Status.NOT_FOUND)
                    .commonNotFoundErrorWithMessage("No order in %s").build();
        }

        @GET
        @Path("/override")
        public String override() {
            // Carries a ready Response that the client should receive as it is.
            throw new OverrideResponseException(Response.status(409).entity("taken").build());
        }

        @POST
        @Path("/order")
        @Consumes(MediaType.APPLICATION_JSON)
        public String order(Order order) {
            // Only the reading of the body matters here; both test bodies fail before this method
            // would run.
            return "ok";
        }
    }

    /**
     * Answers the PORTAL family of business exceptions with their status and errors.
     */
    public static class PortalDecorator extends BusinessExceptionDecorator {

        PortalDecorator(BusinessExceptionResolver resolver) {
            super(resolver, new ErrorStackTraceProvider());
        }

        @Override
        public boolean isAbleFor(NedbPortalBusinessException exception) {
            return exception.getSource() == AppEnum.PORTAL;
        }

        @Override
        public Response decorate(NedbPortalBusinessException exception) {
            // Builds a body with just status and errors. The HTTP status comes from the exception,
            // 404 in the business test, where status is expected to read NOT_FOUND.
            Map<String, Object> body = new HashMap<>();
            body.put("status", getRestStatusByResponseCode(exception));
            body.put("errors", getErrors(exception));
            return Response.status(exception.getStatus()).entity(body).type(MediaType.APPLICATION_JSON).build();
        }
    }

    @Override
    protected Application configure() {
        // Registers the message behind each error code before the app starts; common_0001's %s is
        // later filled with the exception's source.
        PropertyConfigurerBuilder.propertyConfigurerBuilder()
                .addProperty("error.common_0001", "Service %s is not available")
                .addProperty("error.common_0002", "Resource not found")
                .addProperty("error.common_0005", "Internal error")
                .addProperty("error.common_0007", "Body is not JSON")
                .addProperty("error.common_0008", "Body does not fit")
                .build();
        RequestContext requestContext = new RequestContext();
        BusinessExceptionResolver resolver = new BusinessExceptionResolver();
        PortalDecorator decorator = new PortalDecorator(resolver);
        decorator.setRequestContext(requestContext);
        // Registered before the application is built, sharing the resolver and request context
        // that are bound below.
        decorator.register();
        return new ResourceConfig(FailingResource.class, JacksonContextResolver.class)
                .packages("kz.mellavia.rest.exception.mapper")
                .register(JacksonFeature.withoutExceptionMappers())
                .register(new AbstractBinder() {
                    @Override
                    protected void configure() {
                        // Binds the very instances the decorator uses, so injected mappers share
                        // its resolver and request context.
                        bind(new ErrorStackTraceProvider()).to(ErrorStackTraceProvider.class);
                        bind(resolver).to(BusinessExceptionResolver.class);
                        bind(requestContext).to(RequestContext.class);
                    }
                });
    }

    @Test
    public void unexpectedFailureAnswersCommon0005() throws Exception {
        // An unhandled IllegalStateException is expected to become a 500 with status EXCEPTION and
        // error common_0005, whose text is "Internal error".
        Response response = target("fail/generic").request().get();

        assertEquals(500, response.getStatus());
        JsonNode body = json(response);
        assertEquals("EXCEPTION", body.get("status").asText());
        assertEquals("Internal error", body.get("message").asText());
        assertEquals("common_0005", body.get("result").get("errors").get(0).get("code").asText());
    }

    @Test
    public void portalExceptionStatusFollowsItsType() throws Exception {
        // The type decides the status: NOT_FOUND gives 404, SERVICE gives 400, and CLIENT gives
        // 503 with serverError SERVICE_UNAVAILABLE.
        Response notFound = target("fail/portal/NOT_FOUND").request().get();
        assertEquals(404, notFound.getStatus());
        JsonNode body = json(notFound);
        assertEquals("Lookup failed", body.get("message").asText());
        assertEquals("common_0002", body.get("errorCode").asText());
        assertEquals("NOT_FOUND", body.get("serverError").asText());

        assertEquals(400, target("fail/portal/SERVICE").request().get().getStatus());
        Response client = target("fail/portal/CLIENT").request().get();
        assertEquals(503, client.getStatus());
        assertEquals("SERVICE_UNAVAILABLE", json(client).get("serverError").asText());
    }

    @Test
    public void connectFailureAnswers503WithItsSource() throws Exception {
        Response response = target("fail/connect").request().get();

        assertEquals(503, response.getStatus());
        JsonNode body = json(response);
        assertEquals("Service SERVICES is down", body.get("message").asText());
        assertEquals("common_0001", body.get("errorCode").asText());
        // The error entry uses the configured text for common_0001, with the same source filled
        // in.
        assertEquals("Service SERVICES is not available", body.get("result").get("errors").get(0).get("message").asText());
    }

    @Test
    public void businessExceptionGoesThroughItsDecorator() throws Exception {
        Response response = target("fail/business").request().get();

        assertEquals(404, response.getStatus());
        JsonNode body = json(response);
        assertEquals("NOT_FOUND", body.get("status").asText());
        assertEquals("No order in PORTAL", body.get("errors").get(0).get("errorMessage").asText());
        assertEquals("NOTFOUND", body.get("errors").get(0).get("errorType").asText());
    }

    @Test
    public void overrideAnswersTheGivenResponse() {
        Response response = target("fail/override").request().get();

        assertEquals(409, response.getStatus());
        // The body is the entity given to the exception, with no JSON wrapping.
        assertEquals("taken", response.readEntity(String.class));
    }

    @Test
    public void unreadableJsonAnswers400WithTheFieldPath() throws Exception {
        // Broken JSON syntax answers common_0007.
        Response parse = target("fail/order").request().post(Entity.json("{lines"));
        assertEquals(400, parse.getStatus());
        assertEquals("common_0007", json(parse).get("result").get("errors").get(0).get("code").asText());

        // Here the syntax is fine, but "many" can't become an int. The failing field is the second
        // line's qty, reported as lines[1].qty with the common_0008 text.
        Response mapping = target("fail/order").request().post(Entity.json("{\"lines\": [{\"qty\": 1}, {\"qty\": \"many\"}]}"));
        assertEquals(400, mapping.getStatus());
        JsonNode body = json(mapping);
        assertEquals("Body does not fit", body.get("message").asText());
        assertEquals("lines[1].qty", body.get("errorRelatedFields").get(0).asText());
    }

    private static JsonNode json(Response response) throws Exception {
        // Reads the entity as text first, then parses it with the project's shared ObjectMapper.
        return TransformationHelper.getObjectMapper().readTree(response.readEntity(String.class));
    }
}
