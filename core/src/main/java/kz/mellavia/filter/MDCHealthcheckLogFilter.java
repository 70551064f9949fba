/*
 * Logback filter that lets through only events logged while the MDC marks the request as a health
 * check, and denies every other event.
 */
package kz.mellavia.filter;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import org.slf4j.MDC;

public class MDCHealthcheckLogFilter extends Filter<ILoggingEvent> {

    @Override
    public FilterReply decide(ILoggingEvent iLoggingEvent) {

        // NEUTRAL rather than ACCEPT lets later filters in the chain still decide;
        // MDCManageServletFilter sets this key.
        return "true".equals(MDC.get("req.healthcheck")) ? FilterReply.NEUTRAL : FilterReply.DENY;
    }
}
