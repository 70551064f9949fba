/*
 * A mandatory rule whose own check always passes, so only the sub-rules added to it can fail.
 */
package kz.mellavia.validation.rule;

public abstract class EmptyValidationRule<T> extends MandatoryValidationRule<T> {

    @Override
    public ValidationResult validationResult(T value) {
        return new ValidationResult(getName(), true, getValidationMessage());
    }
    
    /**
     * A null name becomes a single null node, which the path builder in ValidationRule ignores.
     */
    protected String getName(){
    	return null;
    }
    
}
