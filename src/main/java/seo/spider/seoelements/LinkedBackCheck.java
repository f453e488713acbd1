/*
 * Looks up a page's inbound links by encoded URL and tells whether it has any.
 */
package seo.spider.seoelements;


import uk.co.mivotor.seospider.data.UrlRecord;

public class LinkedBackCheck {

    public static boolean isLinkedBack(UrlRecord target) {
        var inbounds = target.getCrawlContext().getLinkStorage().getInlinks(target.getEncodedUrl());

        return !inbounds.isEmpty();
    }
}
