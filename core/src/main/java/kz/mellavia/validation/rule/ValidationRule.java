/*
 * Base class for custom Bean Validation validators. isValid runs the subclass's validationResult
 * first; on failure it replaces the default violation with one carrying the result's message and a
 * path built from its names, and on success it runs every registered sub-rule against the same
 * value and context. Sub-rules can add their own violations through that shared context.
 */
package kz.mellavia.validation.rule;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

public abstract class ValidationRule<T> implements ConstraintValidator<Annotation, T> {

    /**
     * Sub-rules run only after this rule's own check passes. They are kept in the order they were
     * added.
     */
    protected List<ValidationRule<T>> subRules = new ArrayList<>();

    protected abstract ValidationResult validationResult(T value);

    @Override
    public void initialize(Annotation constraintAnnotation) {

    }

    public boolean isValid(T value, ConstraintValidatorContext context) {
        ValidationResult result = validationResult(value);
        // A failing own check returns at once, so no sub-rule runs or reports.
        if (!result.isValid()) {
            addValidationMessage(context, result);
            return false;
        }
        return validateSubRules(value, context);
    }

    protected boolean validateSubRules(T value, ConstraintValidatorContext context) {
        boolean valid = true;
        for (ValidationRule<T> subRule : subRules) {
            // The sub-rule call comes before && valid so that every sub-rule still runs and
            // records its violations after an earlier one has failed.
            valid = subRule.isValid(value, context) && valid;
        }
        return valid;
    }

    public void addSubRule(ValidationRule<T> rule) {
        subRules.add(rule);
    }

    public void addSubRules(List<ValidationRule<T>> rules) {
        subRules.addAll(rules);
    }

    private void addValidationMessage(ConstraintValidatorContext constraintValidatorContext, ValidationResult result) {
        addValidationMessage(constraintValidatorContext, result.getValidationMessage(), result.getNames());
    }

    protected void addValidationMessage(ConstraintValidatorContext constraintValidatorContext, String message, Object... nodeNames) {
        addValidationMessage(constraintValidatorContext, message, Arrays.asList(nodeNames));
    }

    protected void addValidationMessage(ConstraintValidatorContext constraintValidatorContext, String message, List<Object> nodeNames) {
        // Suppresses the annotation's default violation so that only the custom one built below is
        // reported.
        constraintValidatorContext.disableDefaultConstraintViolation();
        // An empty or null message falls back to the annotation's message template.
        if (StringUtils.isEmpty(message)) {
            message = constraintValidatorContext.getDefaultConstraintMessageTemplate();
        }
        ConstraintValidatorContext.ConstraintViolationBuilder validationBuilder = constraintValidatorContext.buildConstraintViolationWithTemplate(message);
        ConstraintValidatorContext.ConstraintViolationBuilder.NodeBuilderCustomizableContext addPropertyContext = null;
        // For example, names ("address", "city") chain to the path address.city. An Integer adds a
        // bean node marked as an iterable element at that index.
        for (Object nodeName : nodeNames) {
            if (nodeName instanceof String) {
                if (addPropertyContext == null) {
                    addPropertyContext = validationBuilder.addPropertyNode((String) nodeName);
                } else {
                    addPropertyContext = addPropertyContext.addPropertyNode((String) nodeName);
                }
            } else if (nodeName instanceof Integer) {
                if (addPropertyContext == null) {
                    validationBuilder.addBeanNode()
                            .inIterable()
                            .atIndex((Integer) nodeName);
                } else {
                    addPropertyContext.addBeanNode()
                            .inIterable()
                            .atIndex((Integer) nodeName);
                }
            }

        }
        // With no String node the violation is added straight from the builder, at the location
        // being validated.
        if (addPropertyContext == null) {
            validationBuilder.addConstraintViolation();
        } else {
            addPropertyContext.addConstraintViolation();
        }
    }

}
