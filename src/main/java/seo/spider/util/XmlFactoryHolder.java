/*
 * The one XMLOutputFactory the sitemap writers share, made once by XmlOutputFactories (factories
 * are thread-safe once configured).
 */
package seo.spider.util;

import javax.xml.stream.XMLOutputFactory;

public final class XmlFactoryHolder {

    private static final XMLOutputFactory OUTPUT_FACTORY = XmlOutputFactories.createFactory();

    private XmlFactoryHolder() {
    }

    public static XMLOutputFactory getOutputFactory() {
        return OUTPUT_FACTORY;
    }
}
