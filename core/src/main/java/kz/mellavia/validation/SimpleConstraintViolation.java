/*
 * Builds a ConstraintViolation directly from a message, the invalid object and a path string,
 * without running a validator. Only the message, root bean and property path carry data; the other
 * accessors return null or an empty array.
 */
package kz.mellavia.validation;

import javax.validation.ConstraintViolation;
import javax.validation.Path;
import javax.validation.metadata.ConstraintDescriptor;

import org.hibernate.validator.internal.engine.path.PathImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleConstraintViolation<T> implements ConstraintViolation<T> {

    static Logger logger = LoggerFactory.getLogger(SimpleConstraintViolation.class);

    private final String message;
    private final T rootBean;
    private final Path propertyPath;

    public SimpleConstraintViolation(String message, T invalidObject, String path) {
        this.message = message;
        this.rootBean = invalidObject;
        // If the path cannot be parsed, a warning is logged and the root path is used instead, so
        // a bad path does not abort construction.
        PathImpl impl;
        try {
            impl = PathImpl.createPathFromString(path);
        } catch (RuntimeException e) {
            logger.warn("path for an invalid field could not be built from {}. Falling back to an empty path", path, e);
            impl = PathImpl.createRootPath();
        }
        this.propertyPath = impl;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getMessageTemplate() {
        // There is no separate template, so the final message also serves as the template.
        return message;
    }

    @Override
    public T getRootBean() {
        return rootBean;
    }

    @Override
    public Class<T> getRootBeanClass() {
        // Returns null when no root bean was given.
        return rootBean != null ? (Class<T>) rootBean.getClass() : null;
    }

    @Override
    public Object getLeafBean() {
        return null;
    }

    @Override
    public Object[] getExecutableParameters() {
        return new Object[0];
    }

    @Override
    public Object getExecutableReturnValue() {
        return null;
    }

    @Override
    public Path getPropertyPath() {
        return propertyPath;
    }

    @Override
    public Object getInvalidValue() {
        return null;
    }

    @Override
    public ConstraintDescriptor<?> getConstraintDescriptor() {
        return null;
    }

    @Override
    public <U> U unwrap(Class<U> uClass) {
        return null;
    }
}
