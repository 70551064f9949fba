/*
 * On outbound SOAP messages, lets a request force a chosen network or runtime failure, or answer
 * the third-party call with a canned response. The Spring-injected RequestContext supplies the
 * simulation header value and the emulated response, and the constructor's flag string turns the
 * stub on. A matching header value throws before anything else is checked, so the stub is reached
 * only when no failure is simulated. A stubbed message records the canned text as the third-party
 * response and stops the chain.
 */
package kz.mellavia.soap;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import kz.mellavia.enums.ExceptionSimulationHeaderEnum;
import kz.mellavia.rest.RequestContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ExceptionSimulationSOAPHandler implements SOAPHandler<SOAPMessageContext> {

    private static final Logger LOG = LoggerFactory.getLogger(ExceptionSimulationSOAPHandler.class);

    private RequestContext requestContext;
    /**
     * Read through Boolean.valueOf, so only "true", in any letter case, turns the stub on. Null or
     * any other text leaves it off.
     */
    private String simulateThirdPartyResponse;

    public ExceptionSimulationSOAPHandler(String simulateThirdPartyResponse) {
        this.simulateThirdPartyResponse = simulateThirdPartyResponse;
    }

    @Autowired
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public Set<QName> getHeaders() {
        return null;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        // JAX-WS sets this property to true for a message being sent and false for one received,
        // so inbound responses pass through untouched.
        Boolean isOutbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

        if (isOutbound && RequestContext.isInitialized(requestContext)) {
            // When fromString gives null, no failure is simulated and only the stub check runs.
            ExceptionSimulationHeaderEnum headerValue = ExceptionSimulationHeaderEnum.fromString(requestContext.getSimulateException());
            if (headerValue != null) {
                switch (headerValue) {
                    case SOCKET_TIMEOUT_EXCEPTION:
                        LOG.info("Simulated SocketTimeoutException");
                        // The network failures are wrapped in WebServiceException with the chosen
                        // exception as cause, so callers that inspect the cause can tell which
                        // failure was simulated.
                        throw new WebServiceException(new SocketTimeoutException("Simulated SocketTimeoutException"));
                    case IO_EXCEPTION:
                        LOG.info("Simulated IOException");
                        throw new WebServiceException(new IOException("Simulated IOException"));
                    case CONNECT_EXCEPTION:
                        LOG.info("Simulated ConnectException");
                        throw new WebServiceException(new ConnectException("Simulated ConnectException"));
                    case SSL_EXCEPTION:
                        LOG.info("Simulated SSLException");
                        throw new WebServiceException(new SSLException("Simulated SSLException"));
                    case SSL_HANDSHAKE_EXCEPTION:
                        LOG.info("Simulated SSLHandshakeException");
                        throw new WebServiceException(new SSLHandshakeException("Simulated SSLHandshakeException"));
                    case RUNTIME_EXCEPTION:
                        LOG.info("Simulated RuntimeException");
                        // Unlike the cases above, this one is thrown without a WebServiceException
                        // wrapper.
                        throw new RuntimeException("Simulated RuntimeException");
                    default:
                        // Any other constant is only logged, and the message goes on to the stub
                        // check and then to the real call.
                        LOG.info("Header value is not supported: {}. Using regular flow", headerValue.getName());
                }
            }
            if (useStub()) {
                String emulatedResponse = requestContext.getEmulatedThirdpartyResponse();
                try {
                    // The canned text is read as UTF-8 and becomes the SOAP part's content, so the
                    // message handed back to the caller is built from it.
                    context.getMessage().getSOAPPart().setContent(new StreamSource(IOUtils.toInputStream(emulatedResponse, StandardCharsets.UTF_8)));
                    requestContext.setThirdPartyResponse(emulatedResponse);
                } catch (SOAPException e) {
                    LOG.warn("Setting emulated 3rd party response failed", e);
                    // The request goes on along the regular flow.
                    return true;
                }
                // Returning false stops the handler chain. For an outbound request, JAX-WS then
                // turns the message back as the response, so it is not sent.
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        return true;
    }

    @Override
    public void close(MessageContext context) {

    }

    private boolean useStub() {
        // The stub needs all three: the flag set to true, an injected context, and a non-empty
        // emulated response. If any is missing, the real call is made.
        return isSimulateThirdPartyResponse() &&
                requestContext != null &&
                !StringUtils.isEmpty(requestContext.getEmulatedThirdpartyResponse());
    }

    private Boolean isSimulateThirdPartyResponse() {
        return Boolean.valueOf(simulateThirdPartyResponse);
    }
}
