/*
 * Registry that picks the decorator for a business exception: decorators add themselves at
 * startup, and findDecorator returns the first one whose isAbleFor accepts the exception.
 */
package kz.mellavia.rest.exception.mapper;

import java.util.HashSet;
import java.util.Set;

import kz.mellavia.rest.exception.NedbPortalBusinessException;

public class BusinessExceptionResolver {
    private Set<BusinessExceptionDecorator> exceptionDecorators = new HashSet<>();

    public void registerDecorator(BusinessExceptionDecorator decorator) {
        exceptionDecorators.add(decorator);
    }

    /**
     * HashSet iteration order is unspecified, so if several decorators accept the same exception,
     * which one wins is not fixed; if none accepts it, IllegalArgumentException is thrown.
     */
    public BusinessExceptionDecorator findDecorator(NedbPortalBusinessException exception) {
        for (BusinessExceptionDecorator decorator : exceptionDecorators) {
            if (decorator.isAbleFor(exception)) {
                return decorator;
            }
        }
        throw new IllegalArgumentException("Cannot find decorator for exception  " + exception.toString());
    }
}
