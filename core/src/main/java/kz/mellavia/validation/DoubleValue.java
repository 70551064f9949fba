/*
 * Declares a Bean Validation constraint whose checking is done by DoubleValueValidator, which
 * parses a string value as a double and tests it against the minValue and maxValue bounds.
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
@Constraint(validatedBy = DoubleValueValidator.class)
public @interface DoubleValue {
	String message() default "Only numbers are allowed";

	// The range is half-open: minValue is inclusive and maxValue exclusive.
	double maxValue() default Float.MAX_VALUE;

	// Both defaults come from the float limit widened to double, so without explicit bounds a
	// parsed value like 1e39 still fails.
	double minValue() default (-1)*Float.MAX_VALUE;

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default { };
}
