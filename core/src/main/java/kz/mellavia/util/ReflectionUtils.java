/*
 * Reflection helpers that read an annotation member's default, a superclass's first type argument,
 * and a field's value. Each rethrows checked reflection errors as unchecked exceptions.
 */
package kz.mellavia.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {
    private ReflectionUtils(){
        // DO NOTHING
    }

    /**
     * Method must be public.
     */
    public static <T> T getDefaultValue(Class<?> clazz, String methodName) {
        try {
            Method method = clazz.getMethod(methodName);
            // Gives the declared default of an annotation member, or null when the method has
            // none.
            return (T) method.getDefaultValue();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }


    public static Type getFirstGenericType(Class rootClass) {
        if (rootClass == null) {
            return null;
        }
        Type genericSuperclass = rootClass.getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) {
            return ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        }
        // Walks up the superclasses until one is parameterized, so for B extends A<String> it
        // returns String. Returns null once the walk passes Object.
        return getFirstGenericType(rootClass.getSuperclass());
    }


    public static Object getFieldValue(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
