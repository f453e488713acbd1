/*
 * Looks up a page's inbound links by encoded URL and tells whether a hyperlink is among them.
 */
package seo.spider.seoelements;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.UrlRecord;

public class LinkedBackCheck {

    public static boolean isLinkedBack(UrlRecord target) {
        var inbounds = target.getCrawlContext().getLinkStorage().getInlinks(target.getEncodedUrl());

        return !new LinkEntries(inbounds).getAnchors().isEmpty();
    }
}
