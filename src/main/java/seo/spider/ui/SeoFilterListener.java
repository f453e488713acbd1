/*
 * Callbacks for a change of SEO filter key or crawl diff type, and for a reset of the filters.
 */
package seo.spider.ui;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

public interface SeoFilterListener
{
	void onFilterKeyChanged(SeoElementFilterKey filterKey);

	void onDiffTypeChanged(CrawlDiffType diffType);

	void onReset();
}
