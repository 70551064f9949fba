package kz.mellavia.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Gives the String constants that the implementing type and its interfaces declare.
 */
public interface ConstantValues {

    default Collection<String> values() {
        return Arrays.stream(getClass().getFields())
                .filter(field -> Modifier.isStatic(field.getModifiers()) && field.getType() == String.class)
                .map(field -> (String) ReflectionUtils.getFieldValue(field, null))
                .collect(Collectors.toList());
    }
}
