package uk.co.mivotor.seospider.storage;

import seo.spider.results.InboundLinkCounts;

import uk.co.mivotor.seospider.data.PageData;

public interface InlinkCountsMap {

    InboundLinkCounts getInlinkCounts(String encodedUrl);

    /**
     * Adds a signed delta to the page's count. `InlinkCountsDatabase` always passes +1 or -1.
     */
    void adjustInlinkCount(PageData page, int deltaInlinks);

    void clear();

}
