/*
 * Holds the data for one node of the URL tree and links back to the TreeItem that wraps it, so
 * child lookup, insertion and removal work on that TreeItem's child list. Instances are created
 * only through createItem, which sets the back-reference. Child lookup switches from a linear scan
 * to a hash index once a node has more than 1,000 children.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.TreeItem;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Data model for a node of the url tree UI.
 */
public class SiteStructureItem {

    /**
     * Built when the child count exceeds 1,000 and dropped once it falls back to 1,000 or fewer;
     * while it is null, lookups scan the child list.
     */
    private Map<String, TreeItem<SiteStructureItem>> childIndex;
    private TreeItem<SiteStructureItem> treeItem;

    // This is only set if this item corresponds directly to a URL.
    private UrlRecord spiderUrl;

    private final String pathComponent;
    private final int level;
    /**
     * Observable so that views can bind to the count; UrlTreeModel adjusts it as URLs are added
     * and removed.
     */
    private final IntegerProperty total = new SimpleIntegerProperty();
    private final StatsListener stats;

    private SiteStructureItem(UrlRecord spiderUrl, String pathComponent, int level, int total, StatsListener stats) {
        this.spiderUrl = spiderUrl;
        this.pathComponent = pathComponent;
        this.level = level;
        this.stats = stats;
        this.total.set(total);
    }

    /**
     * Sets the back-reference after construction, which the child and path methods need; the
     * constructor is private, so no item can be created without it.
     */
    public static TreeItem<SiteStructureItem> createItem(UrlRecord spiderURL, String pathComponent, int level, int total, StatsListener stats) {
        SiteStructureItem data = new SiteStructureItem(spiderURL, pathComponent, level, total, stats);
        TreeItem<SiteStructureItem> ret = new TreeItem<>(data);
        data.treeItem = ret;
        return ret;
    }

    public TreeItem<SiteStructureItem> findChild(String pathComponent) {
        TreeItem<SiteStructureItem> ret = null;
        if (childIndex != null) {
            ret = childIndex.get(pathComponent);
        } else {
            // Without an index, any child with an equal path component is returned, and when there
            // are duplicates it is unspecified which one.
            ret = treeItem.getChildren().stream().parallel().filter(node -> node.getValue().getPathComponent().equals(pathComponent)).findAny().orElse(null);
        }
        return ret;
    }

    public void addChild(TreeItem<SiteStructureItem> child) {
        List<TreeItem<SiteStructureItem>> children = treeItem.getChildren();
        children.add(child);
        // Example: adding the 1,001st child indexes all 1,001 children at once, and each later add
        // also goes into the index.
        if (children.size() > 1_000 && childIndex == null) {
            childIndex = new HashMap<>();
            for (TreeItem<SiteStructureItem> item : children) {
                childIndex.put(item.getValue().getPathComponent(), item);
            }
        }
        if (childIndex != null) {
            childIndex.put(child.getValue().getPathComponent(), child);
        }
    }

    public void removeChild(TreeItem<SiteStructureItem> child) {
        List<TreeItem<SiteStructureItem>> children = treeItem.getChildren();
        children.remove(child);
        if (childIndex != null) {
            childIndex.remove(child.getValue().getPathComponent());
            // Example: dropping from 1,001 to 1,000 children discards the index, so a node sitting
            // at the boundary rebuilds it on the next add.
            if (children.size() <= 1_000) {
                childIndex = null;
            }
        }
    }

    /**
     * Walks parent links up to the root, drops the root's component and reverses the list, so a
     * leaf under root → "a/" → "b" yields ["a/", "b"].
     */
    public List<String> getPathComponents() {
        List<String> ret = new ArrayList<>();
        TreeItem<SiteStructureItem> node = treeItem;
        while (node != null) {
            ret.add(node.getValue().getPathComponent());
            node = node.getParent();
        }
        // Remove root element.
        ret.remove(ret.size() - 1);
        Collections.reverse(ret);
        return ret;
    }

    public UrlRecord getSpiderUrl() {
        return spiderUrl;
    }

    public void setSpiderUrl(UrlRecord spiderURL) {
        this.spiderUrl = spiderURL;
    }

    public String getPathComponent() {
        return pathComponent;
    }

    public int getLevel() {
        return level;
    }

    public StatsListener getStats() {
        return stats;
    }

    public int getTotal() {
        return total.get();
    }

    public void setTotal(int total) {
        this.total.set(total);
    }

    public IntegerProperty totalProperty() {
        return total;
    }

    /**
     * A node counts as a directory only when its path component ends with a slash.
     */
    public boolean isDirectory() {
        return pathComponent.endsWith("/");
    }

    public TreeItem<SiteStructureItem> getTreeItem() {
        return treeItem;
    }

    @Override
    public String toString() {
        return "TreeItemData [mSpiderURL=" + spiderUrl + ", mPathComponent=" + pathComponent + ", mLevel=" + level
            + ", mTreeNodeStats=" + stats + ", total=" + getTotal() + "]";
    }
}
