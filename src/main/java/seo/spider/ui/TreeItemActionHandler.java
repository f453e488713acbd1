/*
 * Routes context-menu tree actions for a TreeTablePane to its expansion helper, passing an empty
 * completion callback wherever the helper takes one.
 */
package seo.spider.ui;

import javafx.scene.control.TreeItem;

class TreeItemActionHandler implements TreeItemActionListener {

    final TreeTablePane owner;

    TreeItemActionHandler(TreeTablePane tablePane) {
        this.owner = tablePane;
    }

    @Override
    public void expandAll(TreeItem<SiteStructureItem> item) {
        // Nothing has to happen once expansion finishes.
        owner.expansionHandler.expandAll(item, () -> {
        });
    }

    @Override
    public void collapseAll(TreeItem<SiteStructureItem> item) {
        owner.expansionHandler.collapseAll(item);
    }

    @Override
    public void expandToLevel(TreeItem<SiteStructureItem> item, int nextRow) {
        owner.expansionHandler.expandToLevel(item, nextRow, () -> {
        });
    }
}
