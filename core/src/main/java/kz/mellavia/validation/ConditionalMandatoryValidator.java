/*
 * Requires a value only while the request context condition under the configured key holds;
 * otherwise every value passes. initialize reads the key from the ConditionalMandatory annotation
 * before delegating to the parent, and Spring injects the RequestContext through the setter.
 */
package kz.mellavia.validation;

import java.lang.annotation.Annotation;

import kz.mellavia.rest.RequestContext;
import kz.mellavia.validation.rule.ValidationResult;
import kz.mellavia.validation.rule.ValidationRule;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ConditionalMandatoryValidator extends ValidationRule<Object> {

    private String requestContextConditionKey;

    private RequestContext requestContext;

    @Autowired
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public void initialize(Annotation annotation) {
        if (annotation instanceof ConditionalMandatory) {
            requestContextConditionKey =  ((ConditionalMandatory) annotation).requestContextConditionKey();
        }

        super.initialize(annotation);
    }

    /**
     * When a value is required, a String fails only if it is null or empty, so " " passes; any
     * other type fails only when it is null.
     */
    @Override
    protected ValidationResult validationResult(Object value) {
        if (!ValidationHelper.validationRequired(value, requestContext, requestContextConditionKey)) {
            return new ValidationResult(true);
        }

        if(value instanceof String) {
            return new ValidationResult(StringUtils.isNotEmpty((String) value));
        }

        return new ValidationResult(value != null);
    }
}
