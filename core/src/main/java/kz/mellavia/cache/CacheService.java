/*
 * Lists, clears and switches the application's caches through a CacheManager that may be null.
 * Each method checks for a missing manager first. Switching on or off acts only when the manager
 * is a SwitchableCacheManager; with any other manager, enableCaches and disableCaches do nothing.
 */
package kz.mellavia.cache;

import java.util.Collection;
import java.util.Collections;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

/**
 * Cache administration over the application's CacheManager. Enabling and disabling need a
 * SwitchableCacheManager; without a manager there is nothing to list or clear.
 */
public class CacheService {

    private CacheManager cacheManager;

    public CacheService(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public Collection<String> getCacheNames() {
        return cacheManager == null ? Collections.emptyList() : cacheManager.getCacheNames();
    }

    public void clear(String cacheName) {
        // An unknown name makes getCache return null, so clearing it does nothing instead of
        // failing.
        Cache cache = cacheManager == null ? null : cacheManager.getCache(cacheName);
        if (cache != null) {
            cache.clear();
        }
    }

    public void clearAll() {
        // Clears the caches one name at a time, so it covers whatever names the manager reports at
        // this moment.
        getCacheNames().forEach(this::clear);
    }

    public boolean isCacheEnabled() {
        if (cacheManager instanceof SwitchableCacheManager) {
            return ((SwitchableCacheManager) cacheManager).isCacheEnabled();
        }
        // A manager that cannot be switched counts as enabled whenever one is present.
        return cacheManager != null;
    }

    public void enableCaches() {
        if (cacheManager instanceof SwitchableCacheManager) {
            ((SwitchableCacheManager) cacheManager).enableCaches();
        }
    }

    public void disableCaches() {
        if (cacheManager instanceof SwitchableCacheManager) {
            ((SwitchableCacheManager) cacheManager).disableCaches();
        }
    }
}
