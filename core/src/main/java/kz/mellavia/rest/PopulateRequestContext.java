package kz.mellavia.rest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.ws.rs.NameBinding;

/**
 * Annotation that marks rest API that should populate {@link kz.mellavia.rest.RequestContext}.
 *
 * <p>Population includes save of HTTP headers and request body content.
 */
@NameBinding
@Retention(RetentionPolicy.RUNTIME)
public @interface PopulateRequestContext {

    /**
     * Action that defines is request payload should be copied to {@link RequestContext}.
     *
     * @return if request payload should be logged
     */
    boolean payload() default true;

    /**
     * Action that defines is request headers should be copied to {@link RequestContext}.
     *
     * @return if request headers should be logged
     */
    boolean headers() default true;
}
