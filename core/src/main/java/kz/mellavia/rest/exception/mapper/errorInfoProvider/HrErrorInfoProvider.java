/*
 * A provider that adds nothing to the base body builder.
 */
package kz.mellavia.rest.exception.mapper.errorInfoProvider;

public class HrErrorInfoProvider extends BaseErrorInfoProvider {}
