/*
 * Lists the environments in which the annotated health check class is enabled, read at runtime.
 */
package kz.mellavia.healthcheck;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kz.mellavia.model.EnvEnum;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Environment {

    EnvEnum[] value();
}
