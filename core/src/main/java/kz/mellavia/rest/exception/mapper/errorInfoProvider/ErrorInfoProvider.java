/*
 * Contract for turning a portal exception into a response body map.
 */
package kz.mellavia.rest.exception.mapper.errorInfoProvider;

import java.util.Map;

import kz.mellavia.rest.exception.NedbPortalException;

public interface ErrorInfoProvider {	
	Map<String, Object> getErrorInfo(NedbPortalException e);
}
