/*
 * Spring configuration that registers the core module's shared beans: caching and health-check
 * services built from optional collaborators, REST error-mapping helpers, SOAP handlers, a
 * validator factory, the logging aspect and a per-request context. AspectJ auto-proxying is
 * switched on so the advice in the LoggingAspect bean is applied to matching beans. The
 * exception-simulation SOAP handler is registered only while neither the prod nor the cob profile
 * is active, which the nested condition checks.
 */
package kz.mellavia;

import java.util.Optional;

import kz.mellavia.aspect.LoggingAspect;
import kz.mellavia.cache.CacheService;
import kz.mellavia.healthcheck.CheckListResolver;
import kz.mellavia.healthcheck.FileHealthChecker;
import kz.mellavia.rest.RequestContext;
import kz.mellavia.rest.exception.mapper.BusinessExceptionResolver;
import kz.mellavia.rest.exception.mapper.ErrorStackTraceProvider;
import kz.mellavia.soap.ExceptionSimulationSOAPHandler;
import kz.mellavia.soap.SOAPMessageHandler;
import kz.mellavia.validation.ValidationConfig;
import kz.mellavia.validation.ValidationToErrorResponseConverter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

@Configuration
@EnableAspectJAutoProxy
public class CoreConfig {

    @Bean
    public CacheService cacheService(Optional<CacheManager> cacheManager) {
        // When no CacheManager bean exists, the Optional is empty and CacheService is constructed
        // with null.
        return new CacheService(cacheManager.orElse(null));
    }

    @Bean
    public CheckListResolver checkListResolver(Optional<FileHealthChecker> fileHealthChecker) {
        // Same pattern: without a FileHealthChecker bean the resolver is constructed with null.
        return new CheckListResolver(fileHealthChecker.orElse(null));
    }

    @Bean
    public ValidationToErrorResponseConverter validationToErrorResponseConverter() {
        return new ValidationToErrorResponseConverter();
    }

    @Bean
    public BusinessExceptionResolver businessExceptionResolver() {
        return new BusinessExceptionResolver();
    }

    @Bean
    public ErrorStackTraceProvider errorStackTraceProvider() {
        return new ErrorStackTraceProvider();
    }

    @Bean
    @Order(value = Ordered.HIGHEST_PRECEDENCE)
    public SOAPMessageHandler soapMessageHandler() {
        return new SOAPMessageHandler();
    }

    @Bean
    @Conditional(NotProdProfileCondition.class)
    public ExceptionSimulationSOAPHandler exceptionSimulationSOAPHandler(@Value("${core.options.simulateThirdPartyResponse}") String simulateThirdPartyResponse) {
        return new ExceptionSimulationSOAPHandler(simulateThirdPartyResponse);
    }

    @Bean
    public LocalValidatorFactoryBean validatorFactory() {
        return ValidationConfig.getLocalValidatorFactoryBean();
    }

    @Bean
    public LoggingAspect loggingAspect() {
        return new LoggingAspect();
    }

    @Bean
    @Scope(value = "request", proxyMode = ScopedProxyMode.TARGET_CLASS)
    public RequestContext requestContext() {
        return new RequestContext();
    }

    /**
     * Holds while neither the prod nor the cob profile is active; a @Profile with several names
     * holds when any one of them does.
     */
    static class NotProdProfileCondition implements Condition {
        @Override
        public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
            // Example: with only "dev" active, acceptsProfiles returns false and the condition
            // matches; with "cob" active, it returns true and the bean is skipped.
            return !context.getEnvironment().acceptsProfiles("prod", "cob");
        }
    }

}
