/*
 * Accepts a string that parses as a double in [minValue, maxValue); the lower bound is inclusive
 * and the upper exclusive, so with bounds 0 and 10, "0" passes and "10" fails. Null and empty
 * strings pass, and unparsable text fails.
 */
package kz.mellavia.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class DoubleValueValidator implements ConstraintValidator<DoubleValue, String> {
	double minValue;

	double maxValue;

	@Override
	public void initialize(DoubleValue doubleValue) {
		this.minValue = doubleValue.minValue();
		this.maxValue = doubleValue.maxValue();
	}

	@Override
	public boolean isValid(String s, ConstraintValidatorContext constraintValidatorContext) {
		if (s == null || "".equals(s)) {
			return true;
		}

		try {
			Double d = Double.valueOf(s);
			return d.compareTo(this.minValue) >= 0 && d.compareTo(this.maxValue) < 0;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
}
