/*
 * Reads a servlet request body as UTF-8 text and maps the JSON onto a DeveloperNotificationVO with
 * the shared Jackson mapper settings, returning null when reading or parsing fails.
 */
package kz.mellavia.converter;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;

import kz.mellavia.notification.vo.DeveloperNotificationVO;
import kz.mellavia.util.JacksonMapperFactory;

import org.slf4j.LoggerFactory;
import org.springframework.core.convert.converter.Converter;

/**
 * Конвертер перевода принимаемой json-строки в DeveloperNotificationVO.
 * Использует для этого Jackson
 */
public class ToCustomNotificationConverter implements Converter<HttpServletRequest, DeveloperNotificationVO> {

    @Override
    public DeveloperNotificationVO convert(HttpServletRequest httpServletRequest) {
        try {
            Readable reader = new InputStreamReader(httpServletRequest.getInputStream(), "UTF-8");
            // The whole body is buffered into one string before parsing, and unknown JSON fields
            // are ignored by the mapper, so only malformed JSON or an I/O error reaches the catch.
            return JacksonMapperFactory.createMapper().readValue(CharStreams.toString(reader), DeveloperNotificationVO.class);
        } catch (IOException e) {
            LoggerFactory.getLogger(getClass()).error(e.getMessage(), e);
        }
        // A null result marks a bad body, and NotificationServiceFacade answers it with
        // BAD_REQUEST.
        return null;
    }
}
