/*
 * Runtime-retained annotation for types that holds an array of group names, readable through
 * reflection.
 */
package kz.mellavia.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SecurityGroup {
    String[] value();
}
