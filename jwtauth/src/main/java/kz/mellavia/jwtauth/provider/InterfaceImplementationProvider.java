/*
 * Base for providers that load a pluggable implementation by class name through reflection.
 * createInterfaceImplementation returns the default when the name is null, when the class cannot
 * be loaded or created with its no-arg constructor, or when the instance does not implement the
 * requested type. Each of these cases logs a warning tagged with the id.
 */
package kz.mellavia.jwtauth.provider;

import kz.mellavia.jwtauth.log.JwtLogger;

public abstract class InterfaceImplementationProvider {

    private static final JwtLogger LOG = JwtLogger.getLogger(InterfaceImplementationProvider.class.getName());

    protected <T> T createInterfaceImplementation(String className, Class<T> interfaceClass, T defaultImplementation, String id) {
        if (className == null) {
            LOG.warning(id + " initialization failed - class name is not defined. Default " + id + " will be applied");
            return defaultImplementation;
        }
        Object implementationCandidate;
        try {
            implementationCandidate = Class.forName(className).newInstance();
        } catch (Exception e) {
            LOG.warning(id + " initialization failed - cannot instantiate " + id + " class: " + className + ", " + e.getMessage() + ". Default " + id + " will be applied");
            return defaultImplementation;
        }
        // This check makes the unchecked cast below hold for the requested type.
        if (!interfaceClass.isInstance(implementationCandidate)) {
            LOG.warning(id + " initialization failed - provided class does not implement " + interfaceClass.getName() + ": " + className + ". Default event listener will be applied");
            return defaultImplementation;
        }
        // noinspection unchecked
        return (T) implementationCandidate;
    }

}
