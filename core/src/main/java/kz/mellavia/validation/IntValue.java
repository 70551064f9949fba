/*
 * Declares a Bean Validation constraint with no settings of its own, checked by IntValueValidator.
 */
package kz.mellavia.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The text is a whole number within int range.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = IntValueValidator.class)
public @interface IntValue {
    // Apart from the message, only groups and payload can be set, the two members Bean Validation
    // requires of every constraint annotation.
    String message() default "Only whole numbers are allowed";
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
