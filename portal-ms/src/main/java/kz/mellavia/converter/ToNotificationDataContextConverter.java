/*
 * Turns a JSON request body into a NotificationDataContext by parsing it as UTF-8 into a
 * NotificationVO and wrapping that in NotificationDataContextImpl. On any read or parse failure it
 * logs the error and returns null instead of throwing.
 */
package kz.mellavia.converter;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;

import kz.mellavia.notification.api.NotificationDataContext;
import kz.mellavia.notification.impl.NotificationDataContextImpl;
import kz.mellavia.notification.vo.NotificationVO;
import kz.mellavia.util.JacksonMapperFactory;

import org.slf4j.LoggerFactory;
import org.springframework.core.convert.converter.Converter;

/**
 * Конвертер перевода принимаемой json-строки в NotificationVO.
 * Использует для этого Jackson
 */
public class ToNotificationDataContextConverter implements Converter<HttpServletRequest, NotificationDataContext> {

    /**
     * Static factory that returns a new converter on each call; the converter keeps no state
     * between calls.
     */
    public static ToNotificationDataContextConverter create() {
        return new ToNotificationDataContextConverter();
    }

    @Override
    public NotificationDataContext convert(HttpServletRequest httpServletRequest) {
        try {
            // The request input stream is consumed here, so later code handling the same request
            // cannot read the body again.
            Readable reader = new InputStreamReader(httpServletRequest.getInputStream(), "UTF-8");
            NotificationVO notificationVO = JacksonMapperFactory.createMapper().readValue(CharStreams.toString(reader), NotificationVO.class);
            return new NotificationDataContextImpl(notificationVO);
        } catch (IOException e) {
            LoggerFactory.getLogger(getClass()).error(e.getMessage(), e);
        }
        // Callers must treat null as an invalid body, and NotificationServiceFacade turns it into
        // a BAD_REQUEST response.
        return null;
    }
}
