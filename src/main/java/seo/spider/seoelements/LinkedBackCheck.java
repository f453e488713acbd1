/*
 * Looks up a page's inbound links by encoded URL and returns the boolean that LinksReport gives
 * for them: true when no hyperlink or resource link is among them.
 */
package seo.spider.seoelements;

import seo.spider.reports.LinksReport;
import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.UrlRecord;

public class LinkedBackCheck {

    public static boolean isLinkedBack(UrlRecord target) {
        var inbounds = target.getCrawlContext().getLinkStorage().getInlinks(target.getEncodedUrl());

        return LinksReport.hasNoResourceLinksIn(new LinkEntries(inbounds));
    }
}
