/*
 * Looks up a page's inbound links by encoded URL and returns the boolean that
 * LinksReport.removeHidden gives for them.
 */
package seo.spider.seoelements;

import seo.spider.reports.LinksReport;

import uk.co.mivotor.seospider.data.UrlRecord;

public class LinkedBackCheck {

    public static boolean isLinkedBack(UrlRecord target) {
        var inbounds = target.getCrawlContext().getLinkStore().getLinks(target.getEncodedUrl());

        var visibleLinks = LinksReport.removeHidden(inbounds);

        return visibleLinks;
    }
}
