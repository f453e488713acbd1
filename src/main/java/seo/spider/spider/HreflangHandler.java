/*
 * Records hreflang alternates: when a link element has an hreflang attribute, a link from the page
 * being read to the given URL is built with that language value, path and position, and added to
 * the reader's page data.
 */
package seo.spider.spider;

import net.htmlparser.jericho.Element;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HreflangHtmlLink;

class HreflangHandler implements LinkElementHandlerContract
{
    final HTMLReader reader;

    HreflangHandler(HTMLReader htmlReader)
    {
        this.reader = htmlReader;
    }

    @Override
    public void handle(EncodedUrl url, Element e, String elementPath, String customLinkPosition)
    {
        final String langString = e.getAttributeValue("hreflang");
        if (langString != null)
        {
            final HreflangHtmlLink link = new HreflangHtmlLink(langString, reader.pageData.getEncodedUrl(), url, elementPath, customLinkPosition);
            reader.pageData.addHreflangHtml(link);
        }
    }
}
