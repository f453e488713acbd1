/*
 * Builds CrawlSettings for each SpiderMode, sometimes narrowed by its chained setters, and checks
 * which tabs, detail panes and menu items the window would show. SERP mode enables only the
 * elements added to it. SPIDER mode enables everything until parts are switched off. LIST and
 * CRAWL_DIFF differ in re-spidering, include and orphan visibility, and the recent-crawls menu.
 */
package seo.spider.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * What the window shows for a crawl mode: tabs, details tabs and menus.
 */
class CrawlSettingsTest {

    @Test
    void serpModeShowsOnlyItsElementsAndNoCrawlMenus() {
        // Each setter returns the same settings object, so the calls chain. Tabs not added through
        // withElement, such as Internal, stay disabled in SERP mode.
        CrawlSettings serp = new CrawlSettings(SpiderMode.SERP)
                .showUrlDetailsTab(false)
                .withElement("Page Titles")
                .withElement("Meta Description");

        assertTrue(serp.isTabEnabled("Page Titles"));
        assertTrue(serp.isTabEnabled("Meta Description"));
        assertFalse(serp.isTabEnabled("Internal"));
        assertFalse(serp.isUrlDetailsEnabled());
        assertTrue(serp.isSourceViewEnabled());

        assertFalse(serp.isBulkExportVisible());
        assertFalse(serp.isRespiderAvailable());
        assertFalse(serp.showCrawlOverview());
        assertFalse(serp.isIncludeVisible());
    }

    @Test
    void spiderModeShowsEverythingUnlessSwitchedOff() {
        CrawlSettings spider = new CrawlSettings(SpiderMode.SPIDER);

        assertTrue(spider.isTabEnabled("Internal"));
        assertTrue(spider.isIncludeVisible());
        assertTrue(spider.isExcludeVisible());
        assertTrue(spider.showOrphanPages());
        assertTrue(spider.showCrawlOverview());
        assertTrue(spider.showsLinkDetails());

        // Turning the overview off also hides the summary, and turning off both the inlinks and
        // outlinks tabs turns link details off.
        spider.showCrawlOverview(false).showInlinksTab(false).showOutlinksTab(false);
        assertFalse(spider.showCrawlOverview());
        assertFalse(spider.isSummaryVisible());
        assertFalse(spider.showsLinkDetails());
    }

    @Test
    void listAndCrawlDiffModes() {
        CrawlSettings list = new CrawlSettings(SpiderMode.LIST).setCrawlLinks(false);
        assertTrue(list.isListMode());
        assertFalse(list.isCrawlLinks());
        // List mode keeps re-spidering available even with link crawling off, while crawl diff
        // mode does not offer it.
        assertTrue(list.isRespiderAvailable());
        assertFalse(list.isIncludeVisible());
        assertFalse(list.showOrphanPages());

        CrawlSettings diff = new CrawlSettings(SpiderMode.CRAWL_DIFF);
        assertFalse(diff.isRespiderAvailable());
        assertFalse(diff.isRecentCrawlsVisible());
        assertTrue(diff.isExportVisible());
    }
}
