/*
 * Base for mandatory-field rules, supplying one fixed message that subclasses put into their
 * results.
 */
package kz.mellavia.validation.rule;

public abstract class MandatoryValidationRule<T> extends ValidationRule<T> {

    public static final String MESSAGE = "Mandatory Fields Data Not Available";

    protected String getValidationMessage() {
        return MESSAGE;
    }
}
