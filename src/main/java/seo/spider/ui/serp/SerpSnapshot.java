/*
 * Records a record's title and meta description at construction so that restore can write them
 * back, undoing later edits made to that same record.
 */
package seo.spider.ui.serp;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Snapshot of SEO key properties.
 *
 */
class SerpSnapshot {
    private UrlRecord item;
    private String title;
    private String metaDescription;

    SerpSnapshot(final UrlRecord item) {
        this.item = item;
        this.title = item.getTitle();
        this.metaDescription = item.getMetaDescription();
    }

    void restore() {
        item.setTitle(title);
        item.setMetaDescription(metaDescription);
    }
}
