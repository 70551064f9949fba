/*
 * Calls the application's own sendNotificationTest endpoint over HTTP to check that sending works.
 * It builds the URL from the current request and logs each line of the reply at debug level.
 */
package kz.mellavia.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс для поддержания жизненного цикла приложения.
 */
public class KeepAliveUtil {

    private static final Logger LOG = LoggerFactory.getLogger(KeepAliveUtil.class);

    private KeepAliveUtil() {

    }

    public static void performSendEmailTest(HttpServletRequest httpRequest, String emailAddress) throws Exception {
        StringBuilder sendEmailURL = new StringBuilder();
        StringBuffer url = httpRequest.getRequestURL();
        String uri = httpRequest.getRequestURI();
        String context = httpRequest.getContextPath();
        sendEmailURL.append(url.substring(0, url.length() - uri.length() + context.length()));
        sendEmailURL.append("/rest/api/v1/sendNotificationTest?email=");
        // A null address is appended as the text null.
        sendEmailURL.append(emailAddress != null ? URLEncoder.encode(emailAddress, "UTF-8") : null);
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new URL(sendEmailURL.toString()).openStream()))) {
            LOG.debug("START - Email address: " + emailAddress);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                LOG.debug(line);
            }
            LOG.debug("FINISH - Email address: " + emailAddress);
        } catch (Exception e) {
            LoggerFactory.getLogger(KeepAliveUtil.class).error(e.getMessage(), e);
            // Errors are logged and then rethrown, so the caller still sees the failure.
            throw e;
        }
    }
}
