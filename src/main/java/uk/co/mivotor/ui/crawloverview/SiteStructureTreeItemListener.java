/*
 * Routes tree-item menu actions to the owning table's TreeExpansionHelper for the given item.
 * Completion callbacks do nothing, so these actions neither refresh the table nor update the
 * loader's expand depth, unlike the level buttons.
 */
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
    public void expandAll(TreeItem<SiteStructureItem> item) {
        owner.dialogHelper.expandAll(item, () -> {
        });
    }

    @Override
    public void collapseAll(TreeItem<SiteStructureItem> item) {
        owner.dialogHelper.collapseAll(item);
    }

    @Override
    public void expandToLevel(TreeItem<SiteStructureItem> item, int newLevels) {
        owner.dialogHelper.expandToLevel(item, newLevels, () -> {
        });
    }
}
