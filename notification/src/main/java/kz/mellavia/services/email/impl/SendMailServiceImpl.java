package kz.mellavia.services.email.impl;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import kz.mellavia.model.NameValueString;
import kz.mellavia.services.email.api.SendMailService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * SendMailService over SMTP through a JavaMailSender. Async sends run on a single background
 * thread, and their failures are logged.
 */
public class SendMailServiceImpl implements SendMailService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SendMailServiceImpl.class);

    private JavaMailSender mailSender;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public SendMailServiceImpl(JavaMailSender mailSender) {
        this.mailSender = mailSender;
    }

    /**
     * Lets queued async mail go out, then ends the background thread; Spring calls it when the
     * context closes.
     */
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public void sendEmailSync(String from, List<String> to, List<String> cc, String subject, String text,
                              Map<String, String> headers, Map<String, Resource> inlineResources, boolean html) {
        sendFileEmailSync(from, to, cc, subject, text, headers, inlineResources, html, Collections.emptyList());
    }

    @Override
    public void sendEmailAsync(String from, List<String> to, List<String> cc, String subject, String text,
                               Map<String, String> headers, Map<String, Resource> inlineResources, boolean html) {
        sendFileEmailAsync(from, to, cc, subject, text, headers, inlineResources, html, Collections.emptyList());
    }

    @Override
    public void sendFileEmailSync(String from, List<String> to, List<String> cc, String subject, String text,
                                  Map<String, String> headers, Map<String, Resource> inlineResources, boolean html,
                                  List<NameValueString> attachments) {
        try {
            MimeMessage message = mailSender.createMimeMessage();
            MimeMessageHelper helper = new MimeMessageHelper(message, true, "UTF-8");
            helper.setFrom(from);
            helper.setTo(to.toArray(new String[0]));
            if (cc != null && !cc.isEmpty()) {
                helper.setCc(cc.toArray(new String[0]));
            }
            helper.setSubject(subject);
            helper.setText(text, html);
            for (Map.Entry<String, Resource> inline : inlineResources.entrySet()) {
                helper.addInline(inline.getKey(), inline.getValue());
            }
            for (NameValueString attachment : attachments) {
                helper.addAttachment(attachment.getName(), new ByteArrayResource(Base64.getMimeDecoder().decode(attachment.getValue())));
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                message.setHeader(header.getKey(), header.getValue());
            }
            mailSender.send(message);
        } catch (MessagingException e) {
            throw new IllegalStateException("Mail could not be composed: " + e.getMessage(), e);
        }
    }

    @Override
    public void sendFileEmailAsync(String from, List<String> to, List<String> cc, String subject, String text,
                                   Map<String, String> headers, Map<String, Resource> inlineResources, boolean html,
                                   List<NameValueString> attachments) {
        executor.execute(() -> {
            try {
                sendFileEmailSync(from, to, cc, subject, text, headers, inlineResources, html, attachments);
            } catch (RuntimeException e) {
                LOGGER.error("Async mail to {} failed", to, e);
            }
        });
    }
}
