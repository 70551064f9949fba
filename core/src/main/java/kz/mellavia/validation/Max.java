package kz.mellavia.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The BigDecimal is at most value(), given as a decimal number in text.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = MaxValidator.class)
public @interface Max {
    String message() default "Value is more than allowed";
    String value();
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
