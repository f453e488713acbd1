package seo.spider.spider;

import net.htmlparser.jericho.Element;
import uk.co.mivotor.seospider.data.EncodedUrl;

class LinkElementHandler implements LinkElementHandlerContract
{
    final HTMLReader reader;

    LinkElementHandler(HTMLReader htmlReader)
    {
        this.reader = htmlReader;
    }

    @Override
    public void handle(EncodedUrl currentPageURL, Element element, String baseUrl, String linkHrefLocalName)
    {
        String rel = element.getAttributeValue("href");
        if (!rel.isEmpty())
        {
            this.reader.pageData.addCanonicalLink(currentPageURL, baseUrl, linkHrefLocalName);
        }
    }
}
