package uk.co.mivotor.ui.crawloverview;

import seo.spider.ui.MainTabController;

/**
 * The main results tabs together with the crawl overview beside them, so both are reset and
 * refreshed as one.
 */
public class OverviewWrapper {

    private final MainTabController masterPanel;
    private final OverviewPane overviewPane;

    public OverviewWrapper(MainTabController masterPanel, OverviewPane overviewPane) {
        this.masterPanel = masterPanel;
        this.overviewPane = overviewPane;
    }

    /** Clears the filters and reloads every tab and the overview, as after clearing a crawl. */
    public void hardReset() {
        masterPanel.clearAllFilters();
        masterPanel.reloadAllTabs();
        overviewPane.refreshData(masterPanel.getSeoElements());
    }

    /** Reloads the tabs and the overview, keeping the filters. */
    public void softReset() {
        masterPanel.refreshAllTabs();
        overviewPane.refreshData(masterPanel.getSeoElements());
    }

    public void resetColumns() {
        masterPanel.resetColumns();
    }

    public void resetTabs() {
        masterPanel.resetTabs();
    }
}
