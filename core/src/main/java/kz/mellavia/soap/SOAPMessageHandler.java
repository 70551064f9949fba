/*
 * Captures each SOAP message that passes in either direction as UTF-8 text in the per-request
 * RequestContext. Outbound messages are stored as the third-party request. Inbound messages and
 * faults are stored as the third-party response. Failures to serialize or store are logged, and
 * the handler still returns true, so the message exchange goes on.
 */
package kz.mellavia.soap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import kz.mellavia.rest.RequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.annotation.Autowired;

public class SOAPMessageHandler implements SOAPHandler<SOAPMessageContext> {
    private static final Logger LOG = LoggerFactory.getLogger(SOAPMessageHandler.class);

    private RequestContext requestContext;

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
        Boolean isOutbound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
        // The whole message is serialized into memory, so a large payload costs its full size in
        // heap.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            context.getMessage().writeTo(byteArrayOutputStream);
            byteArrayOutputStream.flush();

            // Without an initialized context, the serialized text is built but not stored.
            if (RequestContext.isInitialized(requestContext)) {
                if (isOutbound) {
                    // The bytes are decoded as UTF-8, the charset SAAJ writes messages in by
                    // default.
                    requestContext.setThirdPartyRequest(byteArrayOutputStream.toString(StandardCharsets.UTF_8));
                }
                else {
                    requestContext.setThirdPartyResponse(byteArrayOutputStream.toString(StandardCharsets.UTF_8));
                }
            }

        }
        catch (SOAPException | IOException e) {
            LOG.warn("Can't parse SOAPMessage", e);
        }
        catch (BeanCreationException e) {
            LOG.warn(String.format("Error processing Handle Message: %s", e.getMessage()), e);
        }
        // Returning true in every case keeps the chain running whether or not capture succeeded.
        return true;
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            context.getMessage().writeTo(byteArrayOutputStream);

            if (RequestContext.isInitialized(requestContext)) {
                // A fault is stored as the response whatever its direction.
                requestContext.setThirdPartyResponse(byteArrayOutputStream.toString(StandardCharsets.UTF_8));
            }
        }
        catch (SOAPException | IOException e) {
            LOG.warn("Can't parse SOAPMessage", e);
        }
        catch (BeanCreationException e) {
            LOG.warn("Error processing Handle Message: {}", e.getMessage(), e);
        }
        return true;
    }

    @Override
    public void close(MessageContext context) {

    }
}
