package seo.spider.spider;

import net.htmlparser.jericho.Element;
import uk.co.mivotor.seospider.data.EncodedUrl;

final class TagHandler
{
    private final String                       tagName;
    private final LinkElementHandlerContract handler;

    TagHandler(String tagName, LinkElementHandlerContract handler)
    {
        this.tagName = tagName;
        this.handler = handler;
    }

    public boolean handleIfMatches(String elementName, EncodedUrl currentPageURL, Element e, String baseUrl, String linkHrefLocalName)
    {
        boolean match = this.tagName.equalsIgnoreCase(elementName);
        if (match)
        {
            this.handler.handle(currentPageURL, e, baseUrl, linkHrefLocalName);
        }
        return match;
    }
}
