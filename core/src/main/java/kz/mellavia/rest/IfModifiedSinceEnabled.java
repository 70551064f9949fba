package kz.mellavia.rest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.ws.rs.NameBinding;

/**
 * <i>If-Modified-Since</i> filter should be enabled only on REST request that don't mutates system state.
 */
@NameBinding
@Retention(RetentionPolicy.RUNTIME)
public @interface IfModifiedSinceEnabled {
}
