/*
 * Mirrors single-item edits of a backing child list onto the root's children in the tree table,
 * creating new rows through TreeItemFactory. While updates are suspended, every add, remove and
 * move is dropped, so the tree children stop following the backing list until they are brought
 * back in line some other way.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;

import seo.spider.seoelements.SeoElement;
import uk.co.mivotor.utils.utils.ListUtils;

/**
 * Keeps the crawl overview tree root children in sync with the backing
 * child list by adding, removing and moving single items.
 */
public class ChildListSync {

    private final TreeTableView<StatRow> treeTable;
    private final TreeItem<StatRow> rootItem;
    private boolean ignoreChanges;

    public ChildListSync(TreeTableView<StatRow> treeTable, TreeItem<StatRow> rootItem) {
        this.treeTable = treeTable;
        this.rootItem = rootItem;
    }

    public void suspendUpdates() {
        this.ignoreChanges = true;
    }

    public void resumeUpdates() {
        this.ignoreChanges = false;
    }

    public void addChild(SeoElement child, int index) {
        if (!ignoreChanges) {
            TreeItem<StatRow> item = TreeItemFactory.createItem(child);
            // The index comes straight from the backing list, so the tree children must already
            // match that list up to this position; an out-of-range index throws
            // IndexOutOfBoundsException.
            rootItem.getChildren().add(index, item);
        }
    }

    public void removeChild(int index) {
        if (!ignoreChanges) {
            rootItem.getChildren().remove(index);
        }
    }

    public void moveChild(int startIndex, int endIndex) {
        if (!ignoreChanges) {
            // The selection is captured before the move and reapplied after it, because reordering
            // the children can shift the selected row; scrolling then keeps that row visible.
            TreeItem<StatRow> selectedItem = treeTable.getSelectionModel().getSelectedItem();
            ListUtils.moveItem(rootItem.getChildren(), startIndex, endIndex);
            treeTable.getSelectionModel().select(selectedItem);
            treeTable.scrollTo(treeTable.getSelectionModel().getSelectedIndex());
        }
    }
}
