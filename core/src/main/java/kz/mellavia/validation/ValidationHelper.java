package kz.mellavia.validation;

import java.util.function.Predicate;

import kz.mellavia.rest.RequestContext;

import org.apache.commons.lang3.StringUtils;

public class ValidationHelper {

    private ValidationHelper() {
    }

    /**
     * Checks if validation is required based on predefined condition in request context
     *
     * @param value object that was provided to validator
     * @param requestContext request context
     * @param requestContextConditionKey request context condition key
     * @return true if validation is required
     */
    public static boolean validationRequired(Object value, RequestContext requestContext, String requestContextConditionKey) {
        // Without an initialized context, a key, or an entry under that key, validation is
        // skipped.
        if (!RequestContext.isInitialized(requestContext) || StringUtils.isEmpty(requestContextConditionKey) ||
                !requestContext.getCustomParams().containsKey(requestContextConditionKey)) {
            return false;
        }

        Object predicateCandidate = requestContext.getCustomParams().get(requestContextConditionKey);
        if (predicateCandidate == null) {
            return false;
        } else if (predicateCandidate instanceof Predicate) {
            // The predicate receives the value being validated, so the condition can depend on it.
            return ((Predicate<Object>) predicateCandidate).test(value);
        } else if ("true".equalsIgnoreCase(predicateCandidate.toString())) {
            return true;
        } else if ("false".equalsIgnoreCase(predicateCandidate.toString())) {
            return false;
        } else {
            throw new IllegalArgumentException(String.format("Object stored under %s key is not a predicate or boolean instance", requestContextConditionKey));
        }
    }
}
