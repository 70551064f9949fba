/*
 * Limits how many digits may follow the decimal point of a number-like value; null passes.
 */
package kz.mellavia.validation;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class FractionLimitValidator implements ConstraintValidator<FractionLimit, Object> {

    private int fractionLimit;

    private final String decimal_point = ".";

    @Override
    public void initialize(FractionLimit fractionLimit) {
        this.fractionLimit = fractionLimit.value();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }

        // toPlainString expands exponent forms, so "1E-3" becomes "0.001" with 3 digits, and
        // trailing zeros count, so 1.2300 has 4. Text that is not a number makes the BigDecimal
        // constructor throw NumberFormatException.
        String numValue = new BigDecimal(value.toString()).toPlainString();
        if (numValue.contains(decimal_point)) {
            return numValue.split(Pattern.quote(decimal_point))[1].length() <= fractionLimit;
        }

        return true;
    }

}
