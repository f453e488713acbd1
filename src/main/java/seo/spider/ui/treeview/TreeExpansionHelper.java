/*
 * Expands or collapses a site structure tree in slices of 250 nodes on the FX thread, showing a
 * progress dialog, so large trees are not processed in one long UI pass. Each action gathers the
 * root and every directory node below it into a deque. Each batch then pops up to 250 nodes, sets
 * their expanded state, updates progress, and schedules the next batch with Platform.runLater
 * until the deque is empty. Expanding ends by calling the supplied callback; collapsing has none.
 */
package seo.spider.ui.treeview;

import java.util.ArrayDeque;
import java.util.Deque;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;
import javafx.stage.Window;

import seo.spider.ui.SiteStructureItem;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

public class TreeExpansionHelper {
    private final Window owner;
    /**
     * Last level passed to expandToLevel, starting at 2; expandAll leaves it unchanged.
     */
    private int expandLevel = 2;

    public TreeExpansionHelper(Window owner) {
        this.owner = owner;
    }

    public void expandAll(TreeItem<SiteStructureItem> root, Callback call) {
        ProgressDialog pd = new ProgressDialog(owner, "Expanding All Nodes");
        pd.show(new Progress(0.0F, "Expanding nodes, please wait..."));

        Deque<TreeItem<SiteStructureItem>> items = new ArrayDeque<>();
        collectNodes(root, items);

        // expandAll passes level 20, so only nodes with a level below 20 are expanded.
        Platform.runLater(() -> expandBatch(items, pd, items.size(), 20, call));
    }

    public void collapseAll(TreeItem<SiteStructureItem> root) {
        ProgressDialog pd = new ProgressDialog(owner, "Collapsing All Nodes");
        pd.show(new Progress(0.0F, "Collapsing nodes, please wait..."));

        Deque<TreeItem<SiteStructureItem>> items = new ArrayDeque<>();
        collectNodes(root, items);

        Platform.runLater(() -> collapseBatch(items, pd, items.size()));
    }

    public void expandToLevel(TreeItem<SiteStructureItem> root, int level, Callback call) {
        this.expandLevel = level;

        ProgressDialog pd = new ProgressDialog(owner, "Expanding to Level");
        pd.show(new Progress(0.0F, "Expanding nodes, please wait..."));

        Deque<TreeItem<SiteStructureItem>> items = new ArrayDeque<>();
        collectNodes(root, items);

        Platform.runLater(() -> expandBatch(items, pd, items.size(), level, call));
    }

    public int getExpandLevel() {
        return expandLevel;
    }

    /**
     * Children are collected before their parent is pushed onto the head, so parents are popped
     * before their children and the root comes out first. Non-directory children are never
     * collected, and every node's value must be non-null.
     */
    private void collectNodes(TreeItem<SiteStructureItem> node, Deque<TreeItem<SiteStructureItem>> items) {
        for (int i = 0; i < node.getChildren().size(); i++) {
            TreeItem<SiteStructureItem> item = node.getChildren().get(i);

            if (item.getValue().isDirectory()) {
                collectNodes(item, items);
            }
        }
        items.push(node);
    }

    private void expandBatch(Deque<TreeItem<SiteStructureItem>> items, ProgressDialog pd, int originalSize, int level,
        Callback call) {
        int size = Math.min(250, items.size());
        for (int i = 0; i < size; i++) {
            TreeItem<SiteStructureItem> item = items.pop();
            // With level 2, nodes at levels 0 and 1 are expanded and nodes at level 2 or deeper
            // are collapsed.
            item.setExpanded(item.getValue().getLevel() < level);
        }

        if (items.isEmpty()) {
            pd.close();
            call.call();
        } else {
            // With 1000 nodes and 750 left after the first batch, progress is (1000 - 750) / 1000
            // = 0.25; originalSize is at least 1 because the root is always pushed.
            float progress = (float) (originalSize - items.size()) / originalSize;
            pd.updateProgress(new Progress(progress, "Expanding nodes, please wait..."));
            Platform.runLater(() -> expandBatch(items, pd, originalSize, level, call));
        }
    }

    private void collapseBatch(Deque<TreeItem<SiteStructureItem>> items, ProgressDialog pd, int originalSize) {
        int size = Math.min(250, items.size());
        for (int i = 0; i < size; i++) {
            TreeItem<SiteStructureItem> item = items.pop();
            item.setExpanded(false);
        }

        if (items.isEmpty()) {
            pd.close();
        } else {
            float progress = (float) (originalSize - items.size()) / originalSize;
            pd.updateProgress(new Progress(progress, "Collapsing nodes, please wait..."));
            Platform.runLater(() -> collapseBatch(items, pd, originalSize));
        }
    }
}
