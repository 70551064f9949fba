/*
 * Marks methods with an annotation kept at runtime, so it can be read by reflection.
 */
package kz.mellavia.metrics.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Monitorable {
    /**
     * Defaults to an empty array, not null.
     */
    String[] metricsByPathParams() default {};
}
