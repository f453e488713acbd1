/*
 * Assembles the Overview tab: a vertical split pane with the overview table on top and the chart
 * panel below, its divider starting at 80 percent. Tab events map onto the table and the chart.
 * refresh re-syncs rows and then redraws the chart for the selected group, and reload clears the
 * selection before refreshing. A crawl state change only swaps the columns.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TreeItem;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.SeoElement;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.MainTabController;
import seo.spider.ui.SummaryTarget;

public class TreeItemFactory extends BaseTab {

    private final OverviewChartPanel summaryPanel;
    private final SplitPane splitPane;
    private final OverviewTable overviewTable;

    /**
     * Private so that instances come from create, which attaches the tab once the split pane
     * exists.
     */
    private TreeItemFactory(ResultsManager results) {
        super(results);
        summaryPanel = new OverviewChartPanel(results);
        overviewTable = new OverviewTable(results);
        splitPane = new SplitPane();
        splitPane.setOrientation(Orientation.VERTICAL);
        splitPane.setDividerPositions(0.8);
        splitPane.getItems().addAll(overviewTable.getNode(), summaryPanel.getView());
    }

    public static TreeItemFactory create(ResultsManager results) {
        TreeItemFactory factory = new TreeItemFactory(results);
        factory.attachTab(new Tab("Overview", factory.splitPane));
        return factory;
    }

    @Override
    protected void refresh() {
        overviewTable.refreshTable();
        updateSummary();
    }

    @Override
    protected void reload() {
        // With the selection cleared, the updateSummary that follows passes null to the chart
        // panel.
        overviewTable.clearSelection();
        refresh();
    }

    @Override
    public void setCrawlSettings(CrawlSettings crawlSettings) {
        overviewTable.updateColumns(crawlSettings);
    }

    Tab getTab() {
        return tab;
    }

    SplitPane getSplitPane() {
        return splitPane;
    }

    void clearTableHandler() {
        overviewTable.resetHandler();
    }

    CrawlOverviewController createTableHandler(SummaryTarget tabController) {
        return overviewTable.getOrCreateHandler(tabController, summaryPanel);
    }

    void expandRoot() {
        overviewTable.expandRoot();
    }

    ChildListSync getTreeSync() {
        return overviewTable.getTreeSync();
    }

    void reload(CrawlSettings crawlSettings, List<SeoElement> elements) {
        // The chart panel is reset before the tree is rebuilt.
        summaryPanel.reset();
        overviewTable.reload(crawlSettings, elements);
    }

    static TreeItem<StatRow> createItem(SeoElement seoElement) {
        return OverviewTable.createElementItem(seoElement);
    }

    /**
     * The chart follows the table: it is drawn for the selected row's group, or for a leaf's
     * parent.
     */
    private void updateSummary() {
        summaryPanel.updateChart(overviewTable.getSelectedGroup());
    }
}
