/*
 * Accepts null, an empty string, or text that parses as a 32-bit int.
 */
package kz.mellavia.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class IntValueValidator implements ConstraintValidator<IntValue, String> {
    @Override
    public void initialize(IntValue intValue) {
    }

    @Override
    public boolean isValid(String s, ConstraintValidatorContext constraintValidatorContext) {
        if (s == null || "".equals(s)) {
            return true;
        }

        try{
            // Out-of-range or padded input fails: both "2147483648" and " 1" throw
            // NumberFormatException.
            Integer.valueOf(s);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
