package kz.mellavia.cache;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;

/**
 * Key of a cache built by CacheGroupBuilder: the method to call, its target and its arguments,
 * so a missing or refreshed entry is loaded by calling the method again. Keys are equal for the
 * same method and arguments.
 */
public class CacheKey {

    private final Object target;
    private final Method method;
    private final Object[] params;

    public CacheKey(Object target, Method method, Object... params) {
        this.target = target;
        this.method = method;
        this.params = params == null ? new Object[0] : params;
    }

    public Object getTarget() {
        return target;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getParams() {
        return params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CacheKey that = (CacheKey) o;
        return Objects.equals(method, that.method) && Arrays.deepEquals(params, that.params);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(method) + Arrays.deepHashCode(params);
    }
}
