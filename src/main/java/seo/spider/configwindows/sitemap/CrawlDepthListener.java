/*
 * Copies each new Double value it observes into the config's crawl-depth-to-priority map, under
 * the one depth it was built with.
 */
package seo.spider.configwindows.sitemap;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.sitemap.SiteMapConfig;

/**
 * Listens for value changes and updates the priority for a crawl depth.
 */
class CrawlDepthListener implements ChangeListener<Double>
{
    private static final Logger LOGGER = LogManager.getLogger(CrawlDepthListener.class.getName());

    private final SiteMapConfig config;
    /**
     * Map key for every value this listener writes.
     */
    private final int crawlDepth;

    /**
     * Constructor
     */
    public CrawlDepthListener(final SiteMapConfig config, final int crawlDepth)
    {
        this.config = config;
        this.crawlDepth = crawlDepth;
    }

    /** Update priority for specified crawl depth */
    public void onDepthChanged(ObservableValue<? extends Double> observable, Double oldValue, final Double newValue)
    {
        // The supplier form builds the message only when debug logging is on.
        LOGGER.debug(() -> "mCrawlDepth:" + this.crawlDepth + " " + observable + " " + oldValue + " " + newValue);
        config.getCrawlDepthToPriority().put(crawlDepth,newValue);
    }

    @Override
    public void changed(final ObservableValue<? extends Double> observable, final Double oldValue, final Double newValue) {
        // JavaFX calls this on each value change; all the work happens in onDepthChanged.
        this.onDepthChanged(observable, oldValue, newValue);
    }
}
