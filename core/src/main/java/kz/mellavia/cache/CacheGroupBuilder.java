/*
 * Builds Spring Cache instances backed by Guava loading caches, one per name in a CacheGroup,
 * optionally configured through a CacheBuilder callback. On a miss, the loader treats the key as a
 * CacheKey and reflectively calls the method it holds on its target with its parameters, so the
 * cached value is that method's result. Exceptions thrown by the called method are unwrapped from
 * InvocationTargetException before they leave the loader.
 */
package kz.mellavia.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.cache.Cache;
import org.springframework.cache.guava.GuavaCache;

public abstract class CacheGroupBuilder {

    /**
     * No instances: the class is abstract and its only constructor is private.
     */
    private CacheGroupBuilder() {
    }

    public static List<Cache> buildCaches(CacheGroup cacheGroup, Consumer<CacheBuilder> configurer) {

        // One cache per name, in the order the group's collection yields them.
        return cacheGroup.getCacheNames().stream()
                .map(name -> buildCache(name, configurer))
                .collect(Collectors.toList());
    }

    public static List<Cache> buildCaches(CacheGroup cacheGroup, int expirationTime, TimeUnit timeUnit) {

        return cacheGroup.getCacheNames().stream()
                .map(name -> buildCache(name, expirationTime, timeUnit))
                .collect(Collectors.toList());
    }

    public static Cache buildCache(String cacheName, int expirationTime, TimeUnit timeUnit) {

        return buildCache(cacheName, cacheBuilder -> {
            // refreshAfterWrite does not evict: once the time has passed, the next read of an
            // entry reloads it through the loader, and if that reload fails Guava keeps the old
            // value.
            cacheBuilder.refreshAfterWrite(expirationTime, timeUnit);
        });
    }

    public static Cache buildCache(String cacheName, Consumer<CacheBuilder> configurer) {

        CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();

        // A null configurer leaves the builder at Guava defaults, with no size limit, expiry or
        // refresh.
        if(configurer != null) {
            configurer.accept(cacheBuilder);
        }

        LoadingCache<Object, Object> cache = cacheBuilder.build(new CacheLoader<Object, Object>() {

            @Override
            public Object load(Object key) throws Exception {

                // Every key must be a CacheKey; a key of any other type fails the load with
                // ClassCastException.
                CacheKey cacheKey = (CacheKey) key;

                return invoke(cacheKey);
            }
        });

        return new GuavaCache(cacheName, cache);
    }

    private static Object invoke(CacheKey cacheKey) throws Exception {

        try {
            // getTarget is the receiver and getParams the arguments; Guava rejects a null result
            // from a loader, so a method that returns null fails the load.
            return cacheKey.getMethod().invoke(cacheKey.getTarget(), cacheKey.getParams());
        }
        catch (InvocationTargetException e) {

            // Checked and runtime exceptions from the called method are rethrown as they are, so
            // callers see the real cause; an Error stays wrapped.
            if(e.getTargetException() instanceof Exception) {
                throw (Exception) e.getTargetException();
            }

            throw e;
        }
    }
}
