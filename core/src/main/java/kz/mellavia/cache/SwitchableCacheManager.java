/*
 * Contract for a cache manager whose caching can be turned off and back on at runtime and whose
 * current state can be queried.
 */
package kz.mellavia.cache;

public interface SwitchableCacheManager {

    boolean isCacheEnabled();

    void disableCaches();

    void enableCaches();
}
