/*
 * Keeps two loaders over the same TreeTableView, one for the unfiltered tree and one for a
 * filtered tree, and swaps the view's root between them. Every URL change goes to both, and flush
 * drains both queues.
 */
package seo.spider.ui;

import java.util.List;
import java.util.function.IntConsumer;

import javafx.scene.control.TreeTableView;
import javafx.stage.Window;

import seo.spider.columndata.DisplayColumn;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * Manages navigation between the filtered and unfiltered tree models.
 */
public class UrlTreeController {

    private final SiteStructureTreeLoader plainTree;
    private final SiteStructureTreeLoader filteredTree;
    private final TreeTableView<SiteStructureItem> view;
    private SiteStructureTreeLoader activeTree;

    public UrlTreeController(Window window, ContentRequest contentRequest, TreeTableView<SiteStructureItem> urlTree) {
        // Both trees expand new nodes down to level 4 and share the null stats supplier.
        plainTree = new SiteStructureTreeLoader(window, contentRequest, urlTree, NullTreeNodeStats.supplier, 5);
        filteredTree = new SiteStructureTreeLoader(window, contentRequest, urlTree, NullTreeNodeStats.supplier, 5);
        view = urlTree;
        activeTree = plainTree;
    }

    public void applyFilter(String filterText, List<DisplayColumn> columnsInUse, IntConsumer rowCountListener) {
        // The filtered tree is emptied on every call, so any filter text leads to a fresh build
        // while the plain tree is reused.
        filteredTree.clear();

        if (!filterText.isEmpty()) {
            activeTree = filteredTree;
        } else {
            activeTree = plainTree;
        }
        view.setRoot(activeTree.getRoot());

        // Builds only a tree that has no nodes, so the plain tree is loaded once and then kept
        // current through queued updates.
        if (activeTree.getRoot().getChildren().isEmpty()) {
            activeTree.applyFilter(filterText, columnsInUse, rowCountListener);
        }
    }

    public void addUrl(UrlRecord url) {
        plainTree.addUrl(url);
        filteredTree.addUrl(url);
    }

    public void removeUrl(UrlRecord url) {
        plainTree.removeUrl(url);
        filteredTree.removeUrl(url);
    }

    public int getRowCount() {
        return activeTree.getRowCount();
    }

    public void flush() {
        plainTree.flush();
        filteredTree.flush();
    }
}
