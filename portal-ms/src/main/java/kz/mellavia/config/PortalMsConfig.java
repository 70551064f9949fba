/*
 * Wires the portal-ms Spring context: values from portal-ms.properties feed two SMTP mail
 * services, one for ordinary and one for developer notifications, each with its own
 * JavaMailSenderImpl built by mailSender. The single cache group is turned into caches by
 * CacheGroupBuilder with a 10-minute setting and served through a CopCacheManager. The cache and
 * health-check REST handlers take CacheService and CheckListResolver beans from the context, which
 * the component scan of the impl and notification packages or other configuration must supply.
 */
package kz.mellavia.config;

import java.util.concurrent.TimeUnit;

import kz.mellavia.cache.CacheGroup;
import kz.mellavia.cache.CacheGroupBuilder;
import kz.mellavia.cache.CacheService;
import kz.mellavia.cache.CopCacheManager;
import kz.mellavia.healthcheck.CheckListResolver;
import kz.mellavia.healthcheck.FileHealthChecker;
import kz.mellavia.healthcheck.HealthCheckClientServiceImpl;
import kz.mellavia.rest.RestCacheHandler;
import kz.mellavia.rest.RestHealthCheckHandler;
import kz.mellavia.services.email.api.SendMailService;
import kz.mellavia.services.email.impl.SendMailServiceImpl;
import kz.mellavia.util.PropertyConfigurer;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.CacheManager;
import org.springframework.cache.support.SimpleCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * Конфигурация приложения portal-ms: свойства, почтовые сервисы, кэши, health check'и и REST-обработчики ядра.
 */
@Configuration
@ComponentScan({"kz.mellavia.impl", "kz.mellavia.notification"})
public class PortalMsConfig {

    /**
     * Имена кэшей приложения.
     */
    public interface PortalMsCacheGroup extends CacheGroup {
        /**
         * The only cache name of the group; the administration test expects it first in the
         * /rest/cache list.
         */
        String NOTIFICATION_TEMPLATES = "notificationTemplates";
    }

    // Static, so Spring can create this bean before the configuration instance and before the
    // beans whose @Value placeholders need resolving.
    @Bean
    public static PropertyConfigurer propertyConfigurer() {
        PropertyConfigurer propertyConfigurer = new PropertyConfigurer();
        propertyConfigurer.setLocation(new ClassPathResource("portal-ms.properties"));
        propertyConfigurer.setFileEncoding("UTF-8");
        return propertyConfigurer;
    }

    @Bean
    public SendMailService sendMailService(@Value("${core.options.email.smtp.host}") String host,
                                           @Value("${core.options.email.smtp.port}") int port,
                                           @Value("${core.options.email.smtp.username}") String username,
                                           @Value("${core.options.email.smtp.password}") String password) {
        return new SendMailServiceImpl(mailSender(host, port, username, password));
    }

    // Same wiring as sendMailService but under the core.options.dev prefix, so developer mail can
    // use a different SMTP server and account.
    @Bean
    public SendMailService sendDeveloperMailService(@Value("${core.options.dev.email.smtp.host}") String host,
                                                    @Value("${core.options.dev.email.smtp.port}") int port,
                                                    @Value("${core.options.dev.email.smtp.username}") String username,
                                                    @Value("${core.options.dev.email.smtp.password}") String password) {
        return new SendMailServiceImpl(mailSender(host, port, username, password));
    }

    @Bean
    public CacheManager cacheManager() {
        SimpleCacheManager cacheManager = new SimpleCacheManager();
        // An empty anonymous subclass is passed because the builder takes a group instance and the
        // interface cannot be instantiated.
        cacheManager.setCaches(CacheGroupBuilder.buildCaches(new PortalMsCacheGroup() { }, 10, TimeUnit.MINUTES));
        // The wrapped SimpleCacheManager is not a bean itself, so the container never initializes
        // it; afterPropertiesSet loads the given caches into it, and without that call it would
        // report no caches.
        cacheManager.afterPropertiesSet();
        return new CopCacheManager(cacheManager);
    }

    @Bean
    public FileHealthChecker fileHealthChecker() {
        // Subclassed only to fix the health-check path to healthcheck.
        return new FileHealthChecker(new HealthCheckClientServiceImpl()) {
            @Override
            protected String getHealthcheckPath() {
                return "healthcheck";
            }
        };
    }

    @Bean
    public RestCacheHandler restCacheHandler(CacheService cacheService) {
        return new RestCacheHandler(cacheService);
    }

    @Bean
    public RestHealthCheckHandler restHealthCheckHandler(CheckListResolver checkListResolver) {
        return new RestHealthCheckHandler(checkListResolver);
    }

    // Builds a separate sender on each call from the given host, port and credentials, with UTF-8
    // as the default encoding of the messages it creates.
    private static JavaMailSenderImpl mailSender(String host, int port, String username, String password) {
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
        mailSender.setHost(host);
        mailSender.setPort(port);
        mailSender.setUsername(username);
        mailSender.setPassword(password);
        mailSender.setDefaultEncoding("UTF-8");
        return mailSender;
    }
}
