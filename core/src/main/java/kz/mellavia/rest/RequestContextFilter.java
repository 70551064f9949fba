/*
 * Request filter, name-bound through PopulateRequestContext, that copies the request body and
 * headers into the injected RequestContext before the resource method runs. Each copy is on unless
 * the matched method carries the annotation with that flag set to false.
 */
package kz.mellavia.rest;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

import org.apache.commons.io.IOUtils;

@Provider
@PopulateRequestContext
public class RequestContextFilter implements ContainerRequestFilter {

    private ResourceInfo resourceInfo;
    private RequestContext requestContext;

    @Context
    public void setResourceInfo(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    @Inject
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public void filter(ContainerRequestContext containerRequestContext) throws IOException {

        if (isPayloadLogged()) {
            // The body stream can be read only once, so it is buffered as UTF-8 text and a fresh
            // stream over the same text is set back. Without putting a new stream back, the
            // resource method would receive an empty body.
            String entity = IOUtils.toString(containerRequestContext.getEntityStream(), StandardCharsets.UTF_8);
            containerRequestContext.setEntityStream(IOUtils.toInputStream(entity, StandardCharsets.UTF_8));
            requestContext.setPortalRequest(entity);
        }

        if (isHeadersStored()) {
            requestContext.setRequestHeaders(containerRequestContext.getHeaders());
        }
    }

    private boolean isPayloadLogged() {
        PopulateRequestContext populateRequestContext = getPopulateRequestContext();
        return (populateRequestContext == null || populateRequestContext.payload());
    }

    private boolean isHeadersStored() {
        PopulateRequestContext populateRequestContext = getPopulateRequestContext();
        return (populateRequestContext == null || populateRequestContext.headers());
    }

    /**
     * Reads the annotation from the matched method only. With no resource info, no method or an
     * unannotated method it returns null, and the callers then treat both copies as enabled.
     */
    private PopulateRequestContext getPopulateRequestContext() {
        if (resourceInfo != null) {
            Method method = resourceInfo.getResourceMethod();
            if (method != null) {
                return method.getAnnotation(PopulateRequestContext.class);
            }
        }

        return null;
    }
}
