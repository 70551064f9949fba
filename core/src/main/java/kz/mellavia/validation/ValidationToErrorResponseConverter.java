/*
 * Turns Bean Validation constraint violations into ErrorResponse objects, producing one response
 * for each distinct violation message. Both public convert methods group violations by message and
 * build one response per group through violationToError. The two-argument form takes the error
 * type from the caller and also copies each message into the external message. The one-argument
 * form always uses the VALIDATION type.
 */
package kz.mellavia.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;

import kz.mellavia.model.ErrorResponse;
import kz.mellavia.model.error.ErrorType;

import org.springframework.core.convert.converter.Converter;

public class ValidationToErrorResponseConverter implements Converter<Collection<ConstraintViolation>, List<ErrorResponse>> {

    @Override
    public List<ErrorResponse> convert(Collection<ConstraintViolation> violations) {
        // Grouping merges violations that share a message. For example, "must not be null" on
        // fields a and b yields one response whose object ids are [a, b]. groupingBy promises no
        // ordering, so the output need not follow the input order.
        Map<String, List<ConstraintViolation>> violationsGroupedByMessage = violations
                .stream()
                .collect(Collectors.groupingBy(ConstraintViolation::getMessage));

        return violationsGroupedByMessage.values()
                .stream()
                .map(this::violationToError)
                .collect(Collectors.toList());
    }

    public List<ErrorResponse> convert(Collection<ConstraintViolation> violations, ErrorType errorType) {
        Map<String, List<ConstraintViolation>> violationsGroupedByMessage = violations
                .stream()
                .collect(Collectors.groupingBy(ConstraintViolation::getMessage));

        return violationsGroupedByMessage.values()
                .stream()
                .map(validations -> violationToError(validations, errorType))
                .map(error -> {
                    // Only this variant exposes the message externally; the one-argument convert
                    // leaves the external message unset.
                    error.setExternalMessage(error.getMessage());
                    return error;
                })
                .collect(Collectors.toList());
    }

    private ErrorResponse violationToError(List<ConstraintViolation> errors, ErrorType errorType) {
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setErrorType(errorType);
        // Every response built here carries this same code, whatever the error type.
        errorResponse.setCode("common_0004");
        errorResponse.setObjectIds(new ArrayList<>());
        for(ConstraintViolation constraint : errors){
        	// The message is reassigned on each pass, but every violation in the group has the
        	// same message, so the result does not depend on which one comes last.
        	errorResponse.setMessage(constraint.getMessage());
        	// Each violation adds its property path, so the object ids list the paths in the
        	// group's order.
        	errorResponse.getObjectIds().add(constraint.getPropertyPath().toString());
        }
        return errorResponse;
    }

    private ErrorResponse violationToError(List<ConstraintViolation> errors) {
        // Defaults to VALIDATION so the single-argument convert can pass this method reference to
        // map.
        return violationToError(errors, ErrorType.VALIDATION);
    }
}
