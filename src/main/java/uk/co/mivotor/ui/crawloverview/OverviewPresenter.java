/*
 * Passes crawl state events to both the main tab controller and the overview pane, and rebuilds
 * the overview tree on request. Each rebuild runs between suspendUpdates and resumeUpdates on the
 * pane's ChildListSync, so the expand or collapse and the data refresh happen as one batch.
 * reloadTable leaves the tree expanded, while a crawl state change ends with a collapsed rebuild.
 */
package uk.co.mivotor.ui.crawloverview;

import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.MainTabController;
import seo.spider.ui.SpiderActivity;

public class OverviewPresenter implements CrawlStateListener {
    private final MainTabController view;
    private final OverviewPane host;
    private final ChildListSync treeSync;

    /**
     * Registers the pane's summary with the view and makes the ChildListSync the view's overview
     * listener.
     */
    public OverviewPresenter(MainTabController view, OverviewPane host) {
        this.view = view;
        this.host = host;
        this.view.setOverview(host.getSummary(this.view));
        treeSync = host.getHeaderPane();
        this.view.setOverviewListener(treeSync);
    }

    public void reloadTable() {
        treeSync.suspendUpdates();
        view.expandAll();
        host.refreshData(view.getSeoElements());
        treeSync.resumeUpdates();
    }


    public void onActivate() {
        view.clearAllFilters();
    }

    public void onRefresh() {
        view.reloadAllTabs();
        host.refreshLinks();
    }

    public void clearSelection() {
        view.refreshAllTabs();
    }

    @Override
    public void setActivity(SpiderActivity newActivity) {
        view.setActivity(newActivity);
        host.setActivity(newActivity);
    }

    @Override
    public void refresh() {
        view.refresh();
        host.refresh();
    }

    @Override
    public void exportResults() {
        view.exportResults();
        host.exportResults();
    }

    @Override
    public void applyFilters() {
        view.applyFilters();
        host.applyFilters();
    }

    @Override
    public void setCrawlState(CrawlSettings crawlSettings) {
        view.setCrawlState(crawlSettings);
        host.setCrawlState(crawlSettings);
        // Runs after both parts have the new settings, so the rebuild uses the updated state.
        reloadCollapsedTable();
    }

    @Override
    public void clearFilters() {
        view.clearFilters();
        host.clearFilters();
    }

    /**
     * Same steps as reloadTable, except that it collapses instead of expanding.
     */
    private void reloadCollapsedTable() {
        treeSync.suspendUpdates();
        view.collapseAll();
        host.refreshData(view.getSeoElements());
        treeSync.resumeUpdates();
    }
}
