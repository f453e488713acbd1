/*
 * Callbacks for a url-tree item being expanded fully, expanded by a number of levels, or collapsed.
 */
package seo.spider.ui;

import javafx.scene.control.TreeItem;

public interface TreeItemActionListener {

    public void expandAll(TreeItem<SiteStructureItem> item);

    public void expandToLevel(TreeItem<SiteStructureItem> item, int amount);

    public void collapseAll(TreeItem<SiteStructureItem> item);
}
