package kz.mellavia.rest;

import java.util.Date;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import kz.mellavia.rest.exception.OverrideResponseException;

/**
 * Response filter that implements <i>If-Modified-Since</i> technique.
 * How it works: It checks last-modified timestamp of algorithms output model. If timestamp ahead of interval that specified in
 * <i>If-Modified-Since</i> request header input value, it puts <i>Last-Modified</i> header to response. Otherwise, it returns
 * 304 (NOT MODIFIED) response.
 */
@Provider
@IfModifiedSinceEnabled
public class IfModifiedSinceFilter implements ContainerResponseFilter {

    private Request request;

    @Context
    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        Date lastModified = getLastModified(responseContext);
        if (lastModified == null) {
            return;
        }
        Response.ResponseBuilder builder = request.evaluatePreconditions(lastModified);
        if (builder != null) {
            throw new OverrideResponseException(builder.build());
        }
        responseContext.getHeaders().putSingle(HttpHeaders.LAST_MODIFIED, lastModified);
    }

    private Date getLastModified(ContainerResponseContext responseContext) {
        Object entity = responseContext.getEntity();
        if (!(entity instanceof ContainsLastModified)) {
            return null;
        }
        return ((ContainsLastModified) entity).getLastModified();
    }
}
