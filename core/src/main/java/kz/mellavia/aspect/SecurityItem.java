/*
 * Runtime-retained method annotation listing item names; AuthorizationFilter reads it and refuses
 * callers whose token holds none of them.
 */
package kz.mellavia.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Works when AuthorizationFilter enabled
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SecurityItem {
    String[] value();
}
