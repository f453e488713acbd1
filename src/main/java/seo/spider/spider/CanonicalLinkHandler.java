/*
 * Records a link element that has a non-empty href as the page's canonical link, adding the given
 * encoded URL with its element path and custom position to the reader's page data.
 */
package seo.spider.spider;

import net.htmlparser.jericho.Element;
import uk.co.mivotor.seospider.data.EncodedUrl;

class CanonicalLinkHandler implements LinkElementHandlerContract
{
    final HTMLReader reader;

    CanonicalLinkHandler(HTMLReader htmlReader)
    {
        this.reader = htmlReader;
    }

    @Override
    public void handle(EncodedUrl url, Element element, String elementPath, String customLinkPosition)
    {
        String href = element.getAttributeValue("href");
        if (!href.isEmpty())
        {
            this.reader.pageData.addCanonicalLink(url, elementPath, customLinkPosition);
        }
    }
}
