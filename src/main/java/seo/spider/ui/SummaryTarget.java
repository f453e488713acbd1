package seo.spider.ui;

import java.util.List;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

/**
 * Where a selection in the crawl overview is sent: the main results tabs, which show the selected
 * filter or crawl-diff type, or the URLs opened from the site structure ("open in tree view").
 */
public interface SummaryTarget {

    void visitFilterKey(SeoElementFilterKey key);

    void visitDiffType(CrawlDiffType diffType);

    void accept(List<String> urls);
}
