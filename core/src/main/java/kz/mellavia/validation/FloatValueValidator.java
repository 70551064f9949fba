/*
 * Accepts a string that parses as a float with minValue <= f < maxValue; null and empty strings
 * pass, and unparsable text fails.
 */
package kz.mellavia.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class FloatValueValidator implements ConstraintValidator<FloatValue, String> {
    float minValue;

    float maxValue;

    @Override
    public void initialize(FloatValue floatValue) {
        this.minValue = floatValue.minValue();
        this.maxValue = floatValue.maxValue();
    }

    @Override
    public boolean isValid(String s, ConstraintValidatorContext constraintValidatorContext) {
        if (s == null || "".equals(s)) {
            return true;
        }

        try {
            Float f = Float.valueOf(s);
            // Out-of-range text parses to infinity instead of throwing: "1e39" becomes Infinity,
            // which is not below the default max Float.MAX_VALUE, so it is rejected.
            return f.compareTo(this.minValue) >= 0 && f.compareTo(this.maxValue) < 0;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
