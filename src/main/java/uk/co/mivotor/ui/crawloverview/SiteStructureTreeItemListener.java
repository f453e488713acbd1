package uk.co.mivotor.ui.crawloverview;

import javafx.scene.control.TreeItem;

import seo.spider.ui.SiteStructureItem;
import seo.spider.ui.TreeItemActionListener;

class SiteStructureTreeItemListener implements TreeItemActionListener {
    final SiteStructureTable owner;

    SiteStructureTreeItemListener(SiteStructureTable owner) {
        this.owner = owner;
    }

    @Override
    public void onExpandAll(TreeItem<SiteStructureItem> item) {
        owner.dialogHelper.expandAll(item, () -> {
        });
    }

    @Override
    public void onCollapseAll(TreeItem<SiteStructureItem> item) {
        owner.dialogHelper.collapseAll(item);
    }

    @Override
    public void onExpandToLevel(TreeItem<SiteStructureItem> item, int newLevels) {
        owner.dialogHelper.expandToLevel(item, newLevels, () -> {
        });
    }
}
