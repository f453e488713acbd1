/*
 * Callbacks for a url-tree item being added, updated by an amount, or removed.
 */
package seo.spider.ui;

import javafx.scene.control.TreeItem;

public interface TreeItemActionListener {

    public void onNodeAdded(TreeItem<SiteStructureItem> item);

    public void onNodeUpdated(TreeItem<SiteStructureItem> item, int amount);

    public void onNodeRemoved(TreeItem<SiteStructureItem> item);
}
