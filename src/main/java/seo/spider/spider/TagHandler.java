/*
 * Pairs a rel value with a link handler. handleIfMatches compares the given rel
 * case-insensitively, runs the handler only when they match, and returns whether they matched, so
 * a caller can try several handlers in turn.
 */
package seo.spider.spider;

import net.htmlparser.jericho.Element;
import uk.co.mivotor.seospider.data.EncodedUrl;

final class TagHandler
{
    private final String                       rel;
    private final LinkElementHandlerContract handler;

    TagHandler(String rel, LinkElementHandlerContract handler)
    {
        this.rel = rel;
        this.handler = handler;
    }

    public boolean handleIfMatches(String linkRel, EncodedUrl url, Element e, String elementPath, String customLinkPosition)
    {
        boolean match = this.rel.equalsIgnoreCase(linkRel);
        if (match)
        {
            this.handler.handle(url, e, elementPath, customLinkPosition);
        }
        return match;
    }
}
