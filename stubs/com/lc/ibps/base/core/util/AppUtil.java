// Replaces the maker's unpublished library class: static access to the application context.
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class AppUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static <T> T getBean(Class<T> beanClass) {
		return context.getBean(beanClass);
	}

	public static String getProperty(String key) {
		return context.getEnvironment().getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return context.getEnvironment().getProperty(key, defaultValue);
	}

	/**
	 * @param emptyAsDefault 为true时空值也取默认值
	 */
	public static String getProperty(String key, String defaultValue, boolean emptyAsDefault) {
		String value = getProperty(key, defaultValue);
		return emptyAsDefault && value.trim().isEmpty() ? defaultValue : value;
	}
}
