/*
 * Checks a BigDecimal against an inclusive upper bound taken from the Max annotation; null passes.
 */
package kz.mellavia.validation;

import java.math.BigDecimal;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * validator for compare two BigDecimal
 */
public class MaxValidator implements ConstraintValidator<Max, BigDecimal> {

    private Max annotation;

    @Override
    public void initialize(Max annotation) {
        this.annotation = annotation;
    }

    @Override
    public boolean isValid(BigDecimal bigDecimal, ConstraintValidatorContext constraintValidatorContext) {
        if (bigDecimal == null) {
            return true;
        }
        // The bound is rebuilt on every call. compareTo ignores scale, so 5.00 passes a limit of
        // 5.
        BigDecimal maxValue = new BigDecimal(annotation.value());
        return bigDecimal.compareTo(maxValue) <= 0;
    }
}
