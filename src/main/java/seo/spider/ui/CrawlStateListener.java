/*
 * Callbacks through which crawl activity, crawl settings, and refresh, export and filter requests
 * are pushed to a view.
 */
package seo.spider.ui;

/**
 * Used to receive crawl activity and crawl state updates.
 */
public interface CrawlStateListener {

	void setActivity(final SpiderActivity activity);

	void refresh();

	void exportResults();

	void applyFilters();

	void setCrawlState(final CrawlSettings model);

	void clearFilters();

}
