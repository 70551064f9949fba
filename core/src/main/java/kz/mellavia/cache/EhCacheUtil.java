/*
 * Turns a comma-separated host list and a set of cache names into one pipe-separated string
 * holding a host/cacheName entry for each host and cache name.
 */
package kz.mellavia.cache;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.util.StringUtils;

public final class EhCacheUtil {

    private EhCacheUtil() {
    }

    public static String getRmiUrls(String rmiHosts, Collection<String> cacheNames) {

        // A null or empty host string yields "" with no entries.
        if(StringUtils.isEmpty(rmiHosts)) {
            return "";
        }

        String[] hosts = rmiHosts.split(",");

        // Example: hosts "a:1, b:2" with caches [x, y] give "a:1/x|a:1/y|b:2/x|b:2/y".
        return Stream.of(hosts)
                .flatMap(host -> EhCacheUtil.hostToRmiUrl(host, cacheNames))
                .collect(Collectors.joining("|"));
    }

    private static Stream<String> hostToRmiUrl(String host, Collection<String> cacheNames) {
        // Hosts are trimmed so spaces after commas drop out, but cache names are used as given; an
        // empty name collection makes the whole result "".
        return cacheNames.stream().map(cacheName -> host.trim() + "/" + cacheName);
    }
}
