/*
 * Declares a Bean Validation constraint checked by ConditionalMandatoryValidator, with its
 * condition named by a request context key.
 */
package kz.mellavia.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Mandatory only while the request context condition under the given key holds.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = ConditionalMandatoryValidator.class)
public @interface ConditionalMandatory {
    String message() default "Mandatory Fields Data Not Available";
    // Has no default, so every use of the annotation must name the condition key.
    String requestContextConditionKey();
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
