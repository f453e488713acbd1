package uk.co.mivotor.ui.crawloverview;

import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.MainTabController;
import seo.spider.ui.SpiderActivity;

/**
 * The main results tabs together with the crawl overview beside them, so both are reset,
 * refreshed and told of crawl state changes as one. Crawl state events go through the
 * OverviewPresenter, which also joins the tabs to the overview tree.
 */
public class OverviewWrapper implements CrawlStateListener {

    private final MainTabController masterPanel;
    private final OverviewPane overviewPane;
    private final OverviewPresenter presenter;

    public OverviewWrapper(MainTabController masterPanel, OverviewPane overviewPane) {
        this.masterPanel = masterPanel;
        this.overviewPane = overviewPane;
        this.presenter = new OverviewPresenter(masterPanel, overviewPane);
    }

    /**
     * Clears the filters and reloads every tab and the overview, as after clearing a crawl: each
     * table is rebuilt from its (now empty) content request and listens to it again.
     */
    public void hardReset() {
        masterPanel.clearAllFilters();
        masterPanel.refreshAllTabs();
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

    @Override
    public void setActivity(SpiderActivity activity) {
        presenter.setActivity(activity);
    }

    @Override
    public void refresh() {
        presenter.refresh();
    }

    @Override
    public void exportResults() {
        presenter.exportResults();
    }

    @Override
    public void applyFilters() {
        presenter.applyFilters();
    }

    @Override
    public void setCrawlState(CrawlSettings model) {
        presenter.setCrawlState(model);
    }

    @Override
    public void clearFilters() {
        presenter.clearFilters();
    }
}
