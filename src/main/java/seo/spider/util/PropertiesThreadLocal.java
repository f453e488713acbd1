package seo.spider.util;

import java.util.Properties;

/**
 * ThreadLocal whose initial value is an empty Properties.
 * 
 */
class PropertiesThreadLocal extends ThreadLocal {
	
	protected Properties createProperties() {
		return new Properties();
	}
	
	@Override
	protected Object initialValue() {
		return createProperties();
	}

}
