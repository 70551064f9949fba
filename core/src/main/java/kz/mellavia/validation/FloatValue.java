/*
 * Marks a string that must parse as a float within a range; FloatValueValidator does the check.
 */
package kz.mellavia.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = FloatValueValidator.class)
public @interface FloatValue {
    String message() default "Only numbers are allowed";

    float maxValue() default Float.MAX_VALUE;

    // The negated MAX_VALUE is the lowest finite float, whereas Float.MIN_VALUE would be the
    // smallest positive one.
    float minValue() default (-1)*Float.MAX_VALUE;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default { };
}
