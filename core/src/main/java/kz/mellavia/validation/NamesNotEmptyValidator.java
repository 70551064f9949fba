/*
 * Fails a list of named items when any item's name is null or empty.
 */
package kz.mellavia.validation;

import java.util.List;

import kz.mellavia.model.Named;
import kz.mellavia.validation.rule.ValidationResult;
import kz.mellavia.validation.rule.ValidationRule;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class NamesNotEmptyValidator extends ValidationRule<List<? extends Named>> {

    @Override
    protected ValidationResult validationResult(List<? extends Named> value) {
        // Null and empty lists pass, and null elements are skipped.
        if (CollectionUtils.isEmpty(value)) {
            return new ValidationResult(true);
        }

        for (int i = 0; i < value.size(); i++) {
            if (value.get(i) != null) {
                Named namedItem = value.get(i);

                if (StringUtils.isEmpty(namedItem.getName())) {
                    // Stops at the first offending element and passes its index i and the field
                    // "name" to the result; in a list of names [x, "", ""], only index 1 is
                    // reported.
                    return new ValidationResult(false, "", i, "name");
                }
            }
        }

        return new ValidationResult(true);
    }
}
