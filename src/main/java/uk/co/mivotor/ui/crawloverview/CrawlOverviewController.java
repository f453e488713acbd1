/*
 * Links the crawl overview tree table to the chart panel and to navigation by path. bindTree must
 * run before any select method, since those read rootItem and treeTable. Once the tree is bound, a
 * selected element row is attached to the spider and its chart is shown, and any other row resets
 * the panel. Selection by path starts from the root's own name, adds an element and an optional
 * filter, and is skipped while selections are suppressed, including while the listener itself is
 * running.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.ui.SummaryTarget;
import seo.spider.ui.TreeItemPathFinder;

/**
 * Coordinates crawl overview tree selection with UI events and filters.
 */
public class CrawlOverviewController {

    private static final Logger logger = LogManager.getLogger(CrawlOverviewController.class);

    private final SummaryTarget spider;
    private final OverviewChartPanel selectionHandler;
    private boolean ignoreSelections;
    private TreeTableView<StatRow> treeTable;
    private TreeItem<StatRow> rootItem;

    public CrawlOverviewController(SummaryTarget spider, OverviewChartPanel selectionHandler) {
        this.spider = spider;
        this.selectionHandler = selectionHandler;
        this.ignoreSelections = false;
    }

    public void bindTree(TreeItem<StatRow> rootItem, TreeTableView<StatRow> treeTable) {
        this.rootItem = rootItem;
        this.treeTable = treeTable;
        this.treeTable.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldVal, newVal) -> onSelectionChanged(newVal));
    }

    public void applyDiff(ElementFilterRow row, CrawlDiffType diffType) {
        row.applyDiffFilter(diffType, spider);
    }

    public void selectFirstChild() {
        // Calling this before bindTree throws NullPointerException, because rootItem is still
        // null.
        ObservableList<TreeItem<StatRow>> children = rootItem.getChildren();
        if (!children.isEmpty()) {
            treeTable.getSelectionModel().select(children.get(0));
        }
    }

    /**
     * Builds a three-level path of root name, element and filter; if nothing in the tree matches,
     * the selection is left unchanged.
     */
    public void selectPath(String element, String filter) {
        selectNodeAtPath(Arrays.asList(rootItem.getValue().getName(), element, filter));
    }

    public void selectPath(String element) {
        selectNodeAtPath(Arrays.asList(rootItem.getValue().getName(), element));
    }

    public void suppressSelection() {
        this.ignoreSelections = true;
    }

    public void allowSelection() {
        this.ignoreSelections = false;
    }

    private void onSelectionChanged(TreeItem<StatRow> treeItem) {
        // ignoreSelections is raised while the chart panel updates, so any selectPath call made
        // during that update is ignored. The earlier value is then restored rather than cleared,
        // so an outer suppressSelection stays in force.
        boolean previousIgnoreSelections = ignoreSelections;
        ignoreSelections = true;
        if (treeItem != null) {
            StatRow value = treeItem.getValue();
            if (treeItem.getValue() instanceof ElementRow) {
                value.attach(spider);
                // A row with no children has nothing of its own to chart, so its parent is passed
                // instead.
                selectionHandler.showChart(
                        treeItem.getChildren().isEmpty() ? treeItem.getParent() : treeItem);
            } else {
                selectionHandler.reset();
            }
        }
        ignoreSelections = previousIgnoreSelections;
    }

    private void selectNodeAtPath(List<String> path) {
        logger.debug(() -> "Selecting node at path: " + path + ", ignoreSelections: " + ignoreSelections);
        // A null treeTable means bindTree has not run yet, and the call then does nothing instead
        // of failing.
        if (ignoreSelections || treeTable == null) {
            return;
        }

        Optional<TreeItem<StatRow>> item = TreeItemPathFinder.findItemByPath(treeTable, path);
        if (item.isPresent()) {
            treeTable.getSelectionModel().select(item.get());
            treeTable.scrollTo(treeTable.getSelectionModel().getSelectedIndex());
        }
    }
}
