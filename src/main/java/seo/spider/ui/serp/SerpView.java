package seo.spider.ui.serp;

import seo.spider.ui.AppLifecycleListener;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsTab;

/**
 * A details tab for SERP snippets that accepts a change handler.
 */
public interface SerpView extends DetailsTab {

    /**
     * Registers a change handler.
     */
    void setChangeHandler(AppLifecycleListener handler);

    /**
     * Always returns true.
     */
    @Override
    default boolean applyFilter(CrawlSettings settings) {
        return true;
    }
}
