package seo.spider.ui;

import javafx.scene.control.TreeItem;

class TreeItemActionHandler implements TreeItemActionListener {

    final TreeTablePane owner;

    TreeItemActionHandler(TreeTablePane tablePane) {
        this.owner = tablePane;
    }

    @Override
    public void onItemExpanded(TreeItem<SiteStructureItem> item) {
        owner.expansionHandler.expand(item, () -> {
        });
    }

    @Override
    public void onItemCollapsed(TreeItem<SiteStructureItem> item) {
        owner.expansionHandler.collapse(item);
    }

    @Override
    public void onItemActivated(TreeItem<SiteStructureItem> item, int nextRow) {
        owner.expansionHandler.expandAt(item, nextRow, () -> {
        });
    }
}
