/*
 * Wraps a CacheManager and lets callers turn caching off and on at runtime. Disabling clears every
 * cache, remembers the wrapped manager and swaps in a NoOpCacheManager; enabling swaps the
 * remembered manager back. The delegating and switching methods synchronize on this object.
 */
package kz.mellavia.cache;

import java.util.Collection;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.support.NoOpCacheManager;

public class CopCacheManager implements CacheManager, SwitchableCacheManager {

    private CacheManager cacheManager;

    private CacheManager defaultCacheManager;

    private CacheManager noOpCacheManager = new NoOpCacheManager();

    public CopCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }


    @Override
    public synchronized Cache getCache(String cacheName) {
        return cacheManager.getCache(cacheName);
    }

    @Override
    public synchronized Collection<String> getCacheNames() {
        return cacheManager.getCacheNames();
    }

    @Override
    public synchronized boolean isCacheEnabled() {
        // A null wrapped manager counts as disabled, and so does a NoOpCacheManager, including one
        // passed to the constructor.
        return cacheManager != null && !(cacheManager instanceof NoOpCacheManager);
    }

    @Override
    public synchronized void disableCaches() {

        // A second disable returns here, so defaultCacheManager keeps the real manager instead of
        // being overwritten with the no-op one.
        if(cacheManager == noOpCacheManager) {
            return;
        }

        // Clearing before the swap means entries cached before disabling are not served after
        // enabling again.
        cacheManager.getCacheNames().forEach(cacheName -> {
            cacheManager.getCache(cacheName).clear();
        });

        defaultCacheManager = cacheManager;
        cacheManager = noOpCacheManager;
    }

    @Override
    public synchronized void enableCaches() {

        // Before any disable there is nothing to restore; defaultCacheManager stays set
        // afterwards, so repeated disable and enable cycles keep working.
        if(defaultCacheManager == null) {
            return;
        }

        cacheManager = defaultCacheManager;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }
}
