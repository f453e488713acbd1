/*
 * Callback run for a matched link element, given the link's encoded URL, element path and custom
 * position.
 */
package seo.spider.spider;

import net.htmlparser.jericho.Element;
import uk.co.mivotor.seospider.data.EncodedUrl;

interface LinkElementHandlerContract
{
    void handle(EncodedUrl url, Element element, String elementPath, String customLinkPosition);
}
