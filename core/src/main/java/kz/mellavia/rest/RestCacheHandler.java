/*
 * GET endpoints under /cache that pass list, clear, enable and disable requests to the injected
 * CacheService and answer with short message strings.
 */
package kz.mellavia.rest;

import java.util.Collection;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import kz.mellavia.cache.CacheService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/cache")
@Produces(MediaType.APPLICATION_JSON)
public class RestCacheHandler extends RestHandler {

    private static Logger logger = LoggerFactory.getLogger(RestCacheHandler.class);

    private CacheService cacheService;

    @Inject
    public RestCacheHandler(CacheService cacheService) {
        this.cacheService = cacheService;
    }

    @GET
    public Collection<String> cacheNames() {
        return cacheService.getCacheNames();
    }

    @GET
    @Path ("/{cacheName}/clear")
    public String clear(@PathParam("cacheName") String cacheName) {
        cacheService.clear(cacheName);
        // The message echoes the path value exactly as it was given in the request.
        return "Cache '" + cacheName + "' cleared";
    }

    @GET
    @Path ("/clearAll")
    public String clearAll() {
        cacheService.clearAll();
        return "All caches cleared";
    }

    @GET
    @Path ("/status")
    public String status() {
        return cacheService.isCacheEnabled()
            ? "Cache is enabled"
            : "Cache is disabled";
    }

    @GET
    @Path ("/enable")
    public String enableCache() {
        cacheService.enableCaches();
        // Re-reads the state through status() after the change, so the reply reports what the
        // service says now rather than assuming the toggle took effect.
        return status();
    }

    @GET
    @Path ("/disable")
    public String disableCache() {
        cacheService.disableCaches();
        return status();
    }
}
