package kz.mellavia.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Checked only when the request context condition under the given key holds;
 * the value is then invalid if it matches (or contains) the pattern
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy=ConditionalPatternValidator.class)
public @interface ConditionalPattern {

    // Negated character class. It is compiled case-insensitively, so upper-case letters count like
    // lower-case. With the default FIND, "a#b" is rejected.
    String pattern() default "[^a-z0-9-_ ]";
    String message() default "Value doesn't match required pattern";
    String requestContextConditionKey();
    // MATCH tests the whole value, FIND tests any part of it.
    ConditionalPatternValidator.MatchType matchType() default ConditionalPatternValidator.MatchType.FIND;

    Class<?>[] groups() default { };
    Class<? extends Payload>[] payload() default {};
}
