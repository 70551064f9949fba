/*
 * Maps a NedbPortalBusinessException to a response by handing it to whichever registered
 * BusinessExceptionDecorator accepts it; the decorator builds the whole response, and this mapper
 * only logs and dispatches.
 */
package kz.mellavia.rest.exception.mapper;

import javax.inject.Inject;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import kz.mellavia.rest.exception.NedbPortalBusinessException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class NedbPortalBusinessExceptionMapper extends BaseExceptionMapper implements ExceptionMapper<NedbPortalBusinessException> {
    static Logger logger = LoggerFactory.getLogger(NedbPortalBusinessExceptionMapper.class);

    private BusinessExceptionResolver resolver;

    @Inject
    public NedbPortalBusinessExceptionMapper(ErrorStackTraceProvider errorStackTraceProvider, BusinessExceptionResolver resolver) {
        super(errorStackTraceProvider);
        this.resolver = resolver;
    }

    @Override
    public Response toResponse(NedbPortalBusinessException e) {
        // Not-found statuses are left out of the warning log; every other business exception is
        // logged with its trace.
        if (!Response.Status.NOT_FOUND.equals(e.getStatus())) {
            logger.warn("NedbPortalBusinessException exception occurred", e);
        }

        // If no decorator accepts the exception, the resolver's IllegalArgumentException
        // propagates out of this mapper.
        BusinessExceptionDecorator businessExceptionDecorator = resolver.findDecorator(e);

        return businessExceptionDecorator.decorate(e);
    }
}
