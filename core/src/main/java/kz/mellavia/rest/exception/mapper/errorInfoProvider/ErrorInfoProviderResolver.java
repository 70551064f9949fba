/*
 * Chooses which error-info provider builds a portal exception's body; as written, every exception
 * gets the base provider, whether or not it has a fault source.
 */
package kz.mellavia.rest.exception.mapper.errorInfoProvider;

import kz.mellavia.rest.exception.NedbPortalException;

public class ErrorInfoProviderResolver {
	private final BaseErrorInfoProvider basicErrorInfoProvider = new BaseErrorInfoProvider();
	private final LookupErrorInfoProvider lookupErrorInfoProvider = new LookupErrorInfoProvider();
	private final HrErrorInfoProvider hrErrorInfoProvider = new HrErrorInfoProvider();

	public ErrorInfoProvider resolveErrorInfoProvider(NedbPortalException e) {
		if(e.getFaultSource() == null) {
			return basicErrorInfoProvider;
		}

		switch (e.getFaultSource()){
			default: return basicErrorInfoProvider;
		}
	}
}
