/*
 * Builds a tree of TreeItems from URLs by splitting each URL into path components and hanging one
 * node per component under a fixed root. Adding walks down from the root and creates missing
 * nodes; removing walks back up from the leaf and prunes nodes left with no children and no URL.
 * Along the way it keeps directory totals, notifies each node's stats listener, tracks a row count
 * and the deepest level seen, and expands new nodes that sit shallower than expandDepth.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.TreeItem;

import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Defines the backing tree structure used to hold URLs in the url tree tab.
 */
public class UrlTreeModel {

    /**
     * The root has level -1, so its children start at level 0; it never holds a URL.
     */
    private final TreeItem<SiteStructureItem> root = SiteStructureItem.createItem(null, "Root", -1, 0, NullTreeNodeStats.INSTANCE);

    private final Supplier<StatsListener> statsSupplier;
    private int expandDepth;
    private int rowCount;
    private final IntegerProperty maxDepth = new SimpleIntegerProperty();

    public UrlTreeModel(Supplier<StatsListener> statsSupplier, int expandDepth) {
        this.statsSupplier = statsSupplier;
        this.expandDepth = expandDepth;
    }

    public void addUrl(UrlRecord url) {
        List<String> pathComponents = UrlOperations.getPathComponents(url.getEncodedUrl());
        // Depth is the index of the last component: for ["a/", "b/", "c"] it becomes 2, unless a
        // larger value is already stored.
        maxDepth.set(Math.max(maxDepth.get(), pathComponents.size() - 1));

        TreeItem<SiteStructureItem> node = root;
        TreeItem<SiteStructureItem> ret = null;
        for (int i = 0; i < pathComponents.size(); i++) {
            String pathComponent = pathComponents.get(i);

            boolean isFinalComponent = i == pathComponents.size() - 1;
            ret = node.getValue().findChild(pathComponent);
            if (ret == null) {
                // Only the final component's node gets the URL. New intermediate nodes start
                // empty, with a total of 0 and their own stats listener from the supplier.
                ret = SiteStructureItem.createItem(isFinalComponent ? url : null, pathComponent, i, 0, statsSupplier.get());
                node.getValue().addChild(ret);
                expandIfShallow(node, ret);
            } else {
                // Set the entity if this element is the last path component
                if (isFinalComponent) {
                    // An existing node, such as one first created as an intermediate path, takes
                    // on the URL here.
                    ret.getValue().setSpiderUrl(url);
                }
            }
            // Increment the total of directory nodes.
            SiteStructureItem data = ret.getValue();
            // Nodes that are not directories, meaning those without a trailing slash, keep their
            // total unchanged.
            if (data.isDirectory()) {
                data.setTotal(data.getTotal() + 1);
            }
            data.getStats().onUrlAdded(url);

            node = ret;
        }
        // Counts one row per added URL, even when the URL's node already existed.
        rowCount++;
    }

    public void removeUrl(UrlRecord url) {
        List<String> pathComponents = UrlOperations.getPathComponents(url.getEncodedUrl());
        TreeItem<SiteStructureItem> node = findItem(pathComponents);

        if (node == null) {
            // Fails with a dump of both lookup paths from describeState when the URL has no node.
            throw new AssertionError("Child was null. " + describeState(url));
        }

        // Walks from the leaf towards the root, one step per path component, so the last step
        // handles the top-level node, whose parent is the root.
        for (int i = pathComponents.size() - 1; i >= 0; i--) {
            TreeItem<SiteStructureItem> parent = node.getParent();
            boolean isFinalComponent = i == pathComponents.size() - 1;

            if (isFinalComponent) {
                // Clear the entity on the last path component
                node.getValue().setSpiderUrl(null);
                node.getValue().setTotal(node.getValue().getTotal() - 1);
            }

            // Tell the node's stats that the URL was removed.
            node.getValue().getStats().onUrlRemoved(url);

            // Remove the element if it has no children and no URL
            if (node.getChildren().isEmpty() && node.getValue().getSpiderUrl() == null) {
                // Pruning runs bottom-up, so a directory emptied by removing its last child is
                // itself removed on the next step, unless it holds a URL.
                parent.getValue().removeChild(node);
            }
            parent.getValue().setTotal(parent.getValue().getTotal() - 1);

            node = parent;
        }
        rowCount--;
    }

    public void clear() {
        rowCount = 0;
        root.getChildren().clear();
        maxDepth.set(0);
    }

    public int getRowCount() {
        return rowCount;
    }

    public IntegerProperty maxDepthProperty() {
        return maxDepth;
    }

    public TreeItem<SiteStructureItem> getRoot() {
        return root;
    }

    public void setExpandDepth(int expandDepth) {
        this.expandDepth = expandDepth;
    }

    /**
     * A new child expands only when every ancestor from the parent up to, but not including, the
     * root is expanded and the child's level is below expandDepth. With the value 5 used by
     * UrlTreeController, levels 0 to 4 qualify.
     */
    private void expandIfShallow(TreeItem<SiteStructureItem> parent, TreeItem<SiteStructureItem> child) {
        // Do not expand if any of the ancestors are collapsed.
        if (!hasCollapsedAncestor(parent)) {
            int level = child.getValue().getLevel();
            if (level < expandDepth) {
                child.setExpanded(true);
            }
        }
    }

    private boolean hasCollapsedAncestor(TreeItem<SiteStructureItem> item) {
        boolean ret = false;
        TreeItem<SiteStructureItem> node = item;
        // Stops at the root without checking it, so children of the root are judged on their level
        // alone.
        while (node != root) {
            if (!node.isExpanded()) {
                ret = true;
                break;
            }
            node = node.getParent();
        }
        return ret;
    }

    /**
     * Follows the components down from the root; it yields null as soon as one is missing, and the
     * root itself for an empty list.
     */
    private TreeItem<SiteStructureItem> findItem(List<String> pathComponents) {
        int idx = 0;

        TreeItem<SiteStructureItem> node = root;
        while (node != null && idx != pathComponents.size()) {
            node = node.getValue().findChild(pathComponents.get(idx++));
        }

        return node;
    }

    /**
     * Walks the path twice: once through findChild, which may use the hash index, and once by
     * scanning children directly. A mismatch between the index and the child list therefore shows
     * up as two differing node lists.
     */
    private String describeState(UrlRecord url) {
        List<String> pathComponents = UrlOperations.getPathComponents(url.getEncodedUrl());

        List<String> optimisedNodes = new ArrayList<>();
        int idx = 0;
        TreeItem<SiteStructureItem> node = root;
        while (node != null && idx != pathComponents.size()) {
            optimisedNodes.add(node.getValue().getPathComponent());
            node = node.getValue().findChild(pathComponents.get(idx++));
        }

        List<String> nodes = new ArrayList<>();
        idx = 0;
        node = root;
        while (node != null && idx != pathComponents.size()) {
            nodes.add(node.getValue().getPathComponent());

            final String component = pathComponents.get(idx);
            node = node.getChildren().stream().filter(child -> child.getValue().getPathComponent().equals(component)).findAny().orElse(null);

            idx++;
        }

        return
            "mRowCount: " + rowCount
            + ", url: " + url.getEncodedUrl()
            + ", pathComponents: " + pathComponents
            + ", num mRoot children " + root.getChildren().size()
            + ", optimisedNodes: " + optimisedNodes
            + ", nodes: " + nodes;
    }
}
