package seo.spider.ui;

/**
 * Switches the crawl mode. Each call returns whether the switch was made (the current state may
 * refuse it, for example while a crawl is running).
 */
public interface ModeSwitcher {

    boolean switchToSpiderMode();

    boolean switchToListMode();

    boolean switchToSerpMode();

    boolean switchToCrawlDiffMode();
}
