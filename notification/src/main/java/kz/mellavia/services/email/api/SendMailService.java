package kz.mellavia.services.email.api;

import java.util.List;
import java.util.Map;

import kz.mellavia.model.NameValueString;

import org.springframework.core.io.Resource;

/**
 * Sends mail. The sync calls send before they return and throw on failure; the async calls send in
 * the background. Attachments are name / base64-content pairs, inline resources are referenced by
 * their content id.
 */
public interface SendMailService {

    void sendEmailSync(String from, List<String> to, List<String> cc, String subject, String text,
                       Map<String, String> headers, Map<String, Resource> inlineResources, boolean html);

    void sendEmailAsync(String from, List<String> to, List<String> cc, String subject, String text,
                        Map<String, String> headers, Map<String, Resource> inlineResources, boolean html);

    void sendFileEmailSync(String from, List<String> to, List<String> cc, String subject, String text,
                           Map<String, String> headers, Map<String, Resource> inlineResources, boolean html,
                           List<NameValueString> attachments);

    void sendFileEmailAsync(String from, List<String> to, List<String> cc, String subject, String text,
                            Map<String, String> headers, Map<String, Resource> inlineResources, boolean html,
                            List<NameValueString> attachments);
}
