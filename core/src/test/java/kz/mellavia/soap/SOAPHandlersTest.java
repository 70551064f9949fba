/*
 * Publishes a small echo web service in-process and calls it through a JAX-WS Dispatch. The
 * Dispatch's handler chain holds SOAPMessageHandler and ExceptionSimulationSOAPHandler, both given
 * the test's RequestContext. The tests check that request and response XML are recorded in that
 * context, and that a header can make the call fail with a chosen exception or return a stubbed
 * answer. They also check that the simulation handler bean exists only outside the prod and cob
 * profiles.
 */
package kz.mellavia.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.SOAPBinding;

import kz.mellavia.CoreConfig;
import kz.mellavia.helper.ExceptionHelper;
import kz.mellavia.rest.RequestContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The SOAP handlers in the handler chain of a JAX-WS client calling an in-process endpoint.
 */
public class SOAPHandlersTest {

    private static final String NS = "http://test.mellavia.kz/";

    /**
     * Answers with the text prefixed by "echo:", which lets the tests tell a real answer from a
     * stubbed one.
     */
    @WebService(serviceName = "EchoService", targetNamespace = NS)
    public static class EchoEndpoint {
        @WebMethod
        public String echo(@WebParam(name = "text") String text) {
            return "echo:" + text;
        }
    }

    private static Endpoint endpoint;
    private static String address;

    @BeforeClass
    public static void publish() throws Exception {
        // Port 0 lets the OS pick a free port; the socket is closed before publishing so the
        // endpoint can bind to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            address = "http://localhost:" + socket.getLocalPort() + "/echo";
        }
        endpoint = Endpoint.publish(address, new EchoEndpoint());
    }

    @AfterClass
    public static void unpublish() {
        endpoint.stop();
    }

    @Test
    public void trafficLandsInRequestContext() throws Exception {
        RequestContext requestContext = new RequestContext();

        // With simulation off and no headers the real endpoint answers, and both sides of the
        // exchange are expected in the context.
        String answer = text(call(requestContext, "false", "hello"));

        assertTrue(answer.contains("echo:hello"));
        assertTrue(requestContext.getThirdPartyRequest().contains("<text>hello</text>"));
        assertTrue(requestContext.getThirdPartyResponse().contains("echo:hello"));
    }

    @Test
    public void simulatedExceptionIsThrown() throws Exception {
        RequestContext requestContext = new RequestContext();
        MultivaluedHashMap<String, String> headers = new MultivaluedHashMap<>();
        // The header names the exception to simulate; the test expects it among the causes of the
        // WebServiceException the client sees.
        headers.putSingle(RequestContext.HEADER_SIMULATE_EXCEPTION, "ConnectException");
        requestContext.setRequestHeaders(headers);

        try {
            call(requestContext, "false", "hello");
            fail("the simulated exception must be thrown");
        } catch (WebServiceException e) {
            assertTrue(ExceptionHelper.isCause(e, ConnectException.class));
        }
    }

    @Test
    public void stubbedAnswerReplacesTheCall() throws Exception {
        String stubbed = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<ns2:echoResponse xmlns:ns2=\"" + NS + "\"><return>stubbed</return></ns2:echoResponse></S:Body></S:Envelope>";
        RequestContext requestContext = new RequestContext();
        MultivaluedHashMap<String, String> headers = new MultivaluedHashMap<>();
        headers.putSingle(RequestContext.HEADER_THIRDPARTY_RESPONSE, stubbed);
        requestContext.setRequestHeaders(headers);

        // The stub header is present in both calls, but only the handler built with "true" uses
        // it; with "false" the real endpoint still answers.
        assertTrue(text(call(requestContext, "false", "hi")).contains("echo:hi"));
        String answer = text(call(requestContext, "true", "hi"));

        assertTrue(answer.contains("stubbed"));
        assertTrue(requestContext.getThirdPartyResponse().contains("stubbed"));
    }

    @Test
    public void simulationHandlerIsLeftOutOfProdAndCob() {
        // Counts the handler beans the core Spring config creates under each profile: one for dev,
        // none for prod or cob.
        assertEquals(1, simulationHandlers("dev"));
        assertEquals(0, simulationHandlers("prod"));
        assertEquals(0, simulationHandlers("cob"));
    }

    private static int simulationHandlers(String profile) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // The profile is set before register and refresh, since the beans are chosen when the
            // context refreshes.
            context.getEnvironment().setActiveProfiles(profile);
            context.register(CoreConfig.class);
            context.refresh();
            return context.getBeansOfType(ExceptionSimulationSOAPHandler.class).size();
        }
    }

    private static SOAPMessage call(RequestContext requestContext, String simulateThirdPartyResponse, String text) throws Exception {
        QName port = new QName(NS, "EchoPort");
        Service service = Service.create(new QName(NS, "EchoService"));
        service.addPort(port, SOAPBinding.SOAP11HTTP_BINDING, address);
        // MESSAGE mode sends and returns whole SOAP envelopes, so the handlers and the test see
        // the full XML.
        Dispatch<SOAPMessage> dispatch = service.createDispatch(port, SOAPMessage.class, Service.Mode.MESSAGE);
        SOAPMessageHandler messageHandler = new SOAPMessageHandler();
        messageHandler.setRequestContext(requestContext);
        ExceptionSimulationSOAPHandler simulationHandler = new ExceptionSimulationSOAPHandler(simulateThirdPartyResponse);
        simulationHandler.setRequestContext(requestContext);
        // Both handlers share the requestContext passed in. The chain is set on this Dispatch
        // only, so each call starts with new handlers.
        List<Handler> chain = Arrays.asList(messageHandler, simulationHandler);
        dispatch.getBinding().setHandlerChain(chain);

        SOAPMessage request = MessageFactory.newInstance().createMessage();
        // Builds the wrapper the endpoint expects: echo in the service namespace, holding an
        // unqualified text element.
        request.getSOAPBody().addChildElement(new QName(NS, "echo", "ns2")).addChildElement("text").addTextNode(text);
        request.saveChanges();
        return dispatch.invoke(request);
    }

    private static String text(SOAPMessage message) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.writeTo(out);
        return out.toString("UTF-8");
    }
}
