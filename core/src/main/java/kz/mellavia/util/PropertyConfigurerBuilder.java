/*
 * Collects entries into a Properties set. On build, it runs a PropertyConfigurer over an empty
 * bean factory only so that its static properties become exactly this set.
 */
package kz.mellavia.util;

import java.util.Properties;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;

public class PropertyConfigurerBuilder {

    Properties properties = new Properties();

    private PropertyConfigurerBuilder() {
       // DO NOTHING
    }

    public static PropertyConfigurerBuilder propertyConfigurerBuilder() {
        return new PropertyConfigurerBuilder();
    }

    public PropertyConfigurerBuilder addProperty(Object key, Object value) {
        this.properties.put(key, value);
        return this;
    }

    public void build() {
        PropertyConfigurer propertyConfigurer = new PropertyConfigurer();
        propertyConfigurer.setProperties(properties);
        // Processing the empty factory triggers processProperties, which publishes the properties
        // statically while no bean is changed.
        propertyConfigurer.postProcessBeanFactory(new DefaultListableBeanFactory());
    }
}
