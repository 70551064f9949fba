/*
 * Static factory for a Spring validator that looks up its messages in the classpath resource
 * bundle with base name "validation/validation"; the private constructor prevents instances.
 */
package kz.mellavia.validation;

import org.hibernate.validator.messageinterpolation.ResourceBundleMessageInterpolator;
import org.hibernate.validator.resourceloading.PlatformResourceBundleLocator;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

public class ValidationConfig {

    private ValidationConfig() {
    }

    public static LocalValidatorFactoryBean getLocalValidatorFactoryBean() {
        LocalValidatorFactoryBean bean = new LocalValidatorFactoryBean();
        bean.setMessageInterpolator(new ResourceBundleMessageInterpolator(new PlatformResourceBundleLocator("validation/validation")));
        return bean;
    }
}
