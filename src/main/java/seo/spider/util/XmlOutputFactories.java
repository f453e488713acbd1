package seo.spider.util;

import javax.xml.stream.XMLOutputFactory;

/**
 * Wrapper around XMLOutputFactory.newInstance that forces the JDK's internal
 * implementation and restores the previous system property afterwards.
 *
 */
public class XmlOutputFactories {

	public static XMLOutputFactory createFactory() {
		String previousFactoryClassName = System.getProperty("javax.xml.stream.XMLOutputFactory");
		setFactoryClassName("com.sun.xml.internal.stream.XMLOutputFactoryImpl");
		XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
		setFactoryClassName(previousFactoryClassName);
		return outputFactory;
	}

	// Sets the factory property, or clears it when null
	private static void setFactoryClassName(String factoryClassName){
        if (factoryClassName != null) {
            System.setProperty("javax.xml.stream.XMLOutputFactory", factoryClassName);
        } else {
            System.clearProperty("javax.xml.stream.XMLOutputFactory");
        }
    }
}
