/*
 * Holds the outcome of one rule check: whether it passed, the message to report, and the names
 * that ValidationRule turns into a violation's property path.
 */
package kz.mellavia.validation.rule;

import org.apache.commons.lang3.StringUtils;

public class ValidationResult {

    private boolean valid;
    private String validationMessage;
    /**
     * Strings become property nodes and Integers become iterable indexes. Any other entry,
     * including null, adds nothing to the path.
     */
    private Object[] names;

    public ValidationResult(boolean valid) {
        // Yields a names array holding a single null, so a failure built this way reports at the
        // validator's own location.
        this(null, valid, null);
    }

    public ValidationResult(Object name, boolean valid, String validationMessage) {
        this.valid = valid;
        this.validationMessage = validationMessage;
        names = new Object[]{name};
    }

    public ValidationResult(boolean valid, String validationMessage, Object... names) {
        this.valid = valid;
        this.validationMessage = validationMessage;
        // The varargs array is kept as the same reference, so a caller that changes it afterwards
        // changes this result.
        this.names = names;
    }

    public boolean isValid() {
        return valid;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public Object[] getNames() {
        return names;
    }

    @Override
    public String toString() {
        return "ValidationResult{" +
                "valid=" + valid +
                ", validationMessage='" + validationMessage + '\'' +
                ", names=" + StringUtils.join(names, ",") +
                '}';
    }

    public static ValidationResult success() {
        return new ValidationResult(true);
    }
}
