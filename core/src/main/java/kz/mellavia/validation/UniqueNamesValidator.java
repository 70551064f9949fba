/*
 * Fails a list of named items when two items share a name.
 */
package kz.mellavia.validation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kz.mellavia.model.Named;
import kz.mellavia.validation.rule.ValidationResult;
import kz.mellavia.validation.rule.ValidationRule;

import org.apache.commons.collections.CollectionUtils;

public class UniqueNamesValidator extends ValidationRule<List<? extends Named>> {

    @Override
    protected ValidationResult validationResult(List<? extends Named> value) {
        if (CollectionUtils.isEmpty(value)) {
            return new ValidationResult(true);
        }

        // HashSet.add returns false for a name already seen, so the second occurrence is reported:
        // in ["a", "b", "a"], index 2 fails. Null elements are skipped, but null names still
        // count, so two unnamed items also fail.
        Set<String> namesSet = new HashSet<>();
        for (int i = 0; i < value.size(); i++) {
            if (value.get(i) != null) {
                Named namedItem = value.get(i);

                if (!namesSet.add(namedItem.getName())) {
                    return new ValidationResult(false, "", i, "name");
                }
            }
        }

        return new ValidationResult(true);
    }
}
