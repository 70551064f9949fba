/*
 * Declares a Bean Validation constraint on the count of decimal digits, checked by
 * FractionLimitValidator.
 */
package kz.mellavia.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The number has at most value() digits after the decimal point.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = FractionLimitValidator.class)
public @interface FractionLimit {
    String message() default "Too many digits after the decimal point";
    // Required, since it has no default. It is the limit that FractionLimitValidator reads from
    // the annotation.
    int value();
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
