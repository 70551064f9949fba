/*
 * Rejects a string that matches, or contains a match for, a configured regex, but only while the
 * request context condition holds. initialize copies the pattern, match type and condition key
 * from the ConditionalPattern annotation, and the RequestContext comes through the injected
 * setter.
 */
package kz.mellavia.validation;

import java.lang.annotation.Annotation;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kz.mellavia.rest.RequestContext;
import kz.mellavia.validation.rule.ValidationResult;
import kz.mellavia.validation.rule.ValidationRule;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ConditionalPatternValidator extends ValidationRule<String> {

    /**
     * MATCH tests the whole value, while FIND looks for the pattern in any substring.
     */
    public enum MatchType {
        MATCH, FIND
    }

    private String pattern;

    private MatchType matchType;

    private String requestContextConditionKey;

    private RequestContext requestContext;

    @Autowired
    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public void initialize(Annotation annotation) {
        if (annotation instanceof ConditionalPattern) {
            requestContextConditionKey =  ((ConditionalPattern) annotation).requestContextConditionKey();
            matchType = ((ConditionalPattern) annotation).matchType();
            pattern = ((ConditionalPattern) annotation).pattern();
        }

        super.initialize(annotation);
    }

    @Override
    protected ValidationResult validationResult(String value) {

        if (!ValidationHelper.validationRequired(value, requestContext, requestContextConditionKey)) {
            return new ValidationResult(true);
        }

        // An empty value or an empty pattern always passes.
        if (StringUtils.isEmpty(value) || StringUtils.isEmpty(pattern)) {
            return new ValidationResult(true);
        } else {
            // The pattern is compiled on every call, case-insensitively. The outcome is inverted:
            // with the default "[^a-z0-9-_ ]" and FIND, "Ab 1" passes, while "a#b" fails because
            // "#" is found.
            Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(value);
            switch (matchType) {
                case MATCH:
                    return new ValidationResult(!m.matches());
                case FIND:
                    return new ValidationResult(!m.find());
                default:
                    throw new IllegalArgumentException(String.format("Match type %s is not supported", matchType));
            }
        }
    }
}
