package kz.mellavia.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

import kz.mellavia.helper.TransformationHelper;

/**
 * Provider of a {@link ContextResolver} that resolves the REST instance of
 * {@link ObjectMapper}.
 *
 */
@Provider
public class JacksonContextResolver implements ContextResolver<ObjectMapper> {

	private ObjectMapper objectMapper = TransformationHelper.getRestObjectMapper();

	public JacksonContextResolver() {}

	@Override
	public ObjectMapper getContext(Class<?> objectType) {
		return objectMapper;
	}
}
