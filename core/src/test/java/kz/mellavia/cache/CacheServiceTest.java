/*
 * Runs CacheService against real caches built by CacheGroupBuilder. A counter behind a
 * reflectively called method shows each time a value is actually loaded rather than served from
 * the cache. Disabling, enabling, clearing one cache and clearing all are checked by watching that
 * counter. A service with no manager is checked as well.
 */
package kz.mellavia.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.cache.Cache;
import org.springframework.cache.support.SimpleCacheManager;

public class CacheServiceTest {

    /**
     * The two constants name the caches; the test expects getCacheNames to return them in this
     * order.
     */
    public interface TestCaches extends CacheGroup {
        String USERS = "users";
        String ROLES = "roles";
    }

    /**
     * Each load through nextLoad increments this counter, so the value a cache returns tells how
     * many loads have happened so far.
     */
    private final AtomicInteger loads = new AtomicInteger();

    /**
     * Public so getMethod can find it for CacheKey. The argument is ignored; it only becomes part
     * of the key.
     */
    public Integer nextLoad(String name) {
        return loads.incrementAndGet();
    }

    @Test
    public void disableClearsAndEnableRestores() throws Exception {
        SimpleCacheManager caches = new SimpleCacheManager();
        caches.setCaches(CacheGroupBuilder.buildCaches(new TestCaches() { }, 10, TimeUnit.MINUTES));
        // SimpleCacheManager registers the caches given to setCaches only in afterPropertiesSet,
        // so without this call it would know no caches.
        caches.afterPropertiesSet();
        CacheService service = new CacheService(new CopCacheManager(caches));
        CacheKey key = new CacheKey(this, getClass().getMethod("nextLoad", String.class), "x");

        assertEquals(Arrays.asList("users", "roles"), Arrays.asList(service.getCacheNames().toArray()));
        Cache users = caches.getCache(TestCaches.USERS);
        assertEquals(1, users.get(key).get());
        // A fresh key with the same method and argument is equal to the first key, so the cached 1
        // comes back and no second load happens.
        assertEquals(1, users.get(new CacheKey(this, getClass().getMethod("nextLoad", String.class), "x")).get());

        service.disableCaches();
        assertFalse(service.isCacheEnabled());
        assertTrue(service.getCacheNames().isEmpty());
        // A second disable must not throw.
        service.disableCaches();

        service.enableCaches();
        assertTrue(service.isCacheEnabled());
        // The 2 shows that disabling dropped the cached entry, so the first read after re-enabling
        // loads again.
        assertEquals(2, users.get(key).get());
        service.clear(TestCaches.USERS);
        // Clearing one cache forces a new load, giving 3; clearAll below does the same, giving 4.
        assertEquals(3, users.get(key).get());
        service.clearAll();
        assertEquals(4, users.get(key).get());
    }

    @Test
    public void refreshedEntryIsLoadedAgainThroughItsKey() throws Exception {
        // Entries become due for refresh 1 ms after being written. After the 20 ms pause the test
        // expects the next read to show a second call of nextLoad through the key's method.
        Cache cache = CacheGroupBuilder.buildCache("refreshing", builder -> builder.refreshAfterWrite(1, TimeUnit.MILLISECONDS));
        CacheKey key = new CacheKey(this, getClass().getMethod("nextLoad", String.class), "y");

        assertEquals(1, cache.get(key).get());
        Thread.sleep(20);
        assertEquals(2, cache.get(key).get());
    }

    @Test
    public void withoutManagerThereIsNothingToAdminister() {
        // With a null manager, the service reports disabled and no names, and clearAll runs
        // without error.
        CacheService service = new CacheService(null);

        assertFalse(service.isCacheEnabled());
        assertTrue(service.getCacheNames().isEmpty());
        service.clearAll();
    }
}
