/*
 * Keeps the four listeners that connect a TreeTablePane to its table and results, so bind and
 * unbind attach and detach the very same instances. Selection changes refresh the details panel,
 * cell selection changes update the selection count label, focus changes go to the pane's
 * mouseState, and result events go through a ResultsChangeListener.
 */
package seo.spider.ui;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.scene.control.TreeItem;

import seo.spider.results.ResultsUpdateListener;

import uk.co.mivotor.utils.utils.NumberFormat;

class TableListenerBinder {

    private final ResultsUpdateListener resultsListener;
    private final ListChangeListener<TreeItem<SiteStructureItem>> selectionListener;
    private final ListChangeListener<Object> cellsListener;
    private final ChangeListener<Boolean> focusListener;
    final TreeTablePane owner;

    TableListenerBinder(TreeTablePane tablePane) {
        this.owner = tablePane;
        resultsListener = new ResultsChangeListener(tablePane);
        selectionListener = c -> tablePane.refreshSelectedItems();
        cellsListener = c -> updateCellCount();
        focusListener = (observable, oldValue, newValue) -> tablePane.mouseState.setFocused(newValue);
    }

    /**
     * Reads owner.treeTable and owner.results at call time, so it must run after both are set for
     * the current table.
     */
    void bind() {
        owner.treeTable.getSelectionModel().getSelectedItems().addListener(selectionListener);
        owner.treeTable.focusedProperty().addListener(focusListener);
        owner.treeTable.getSelectionModel().getSelectedCells().addListener(cellsListener);
        owner.results.addListener(resultsListener);
    }

    /**
     * Only removes anything if bind ran earlier on the same table and results.
     */
    void unbind() {
        owner.treeTable.getSelectionModel().getSelectedItems().removeListener(selectionListener);
        owner.treeTable.focusedProperty().removeListener(focusListener);
        owner.treeTable.getSelectionModel().getSelectedCells().removeListener(cellsListener);
        owner.results.removeListener(resultsListener);
    }

    private void updateCellCount() {
        // Counts selected cells rather than rows, because the table enables cell selection.
        owner.selectionCountLabel.setText(NumberFormat.USER.format(owner.treeTable.getSelectionModel().getSelectedCells().size()));
    }

}
