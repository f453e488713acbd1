/*
 * Builds the column show/hide section of a table's context menu. install stores the column source
 * and state manager and registers buildColumnMenuItems with the table, which creates one check box
 * per selectable column preference. Toggling a check box gathers every visible column sharing that
 * preference's base name. It then either asks the subclass to create table columns to show, or
 * calls prepareHide and hides the matching existing table columns. executeRefresh is a separate
 * helper that submits a DeferredSelectionTask to push selected rows into a DetailsPanel.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumnBase;
import javafx.scene.layout.Region;

import seo.spider.columndata.DisplayColumn;
import seo.spider.ui.DetailsPanel;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.ui.javafx.util.AbstractColumnStateMgr;
import uk.co.mivotor.utils.ui.javafx.util.TableViewContextMenuHelper;
import uk.co.mivotor.utils.ui.table.TextWidthHelpers;
import uk.co.mivotor.utils.utils.CancellableExecutor;
import uk.co.mivotor.utils.utils.StreamUtils;

public abstract class ColumnContextMenuBuilder<S> {

    /**
     * Set by install and read each time the menu is built or a check box is toggled, so install
     * must run before the menu is first opened.
     */
    private ContentRequest columnSource;
    /**
     * Supplies the column preferences listed in the menu and performs the actual show and hide.
     */
    private AbstractColumnStateMgr<S> columnStateManager;

    private final CancellableExecutor executor = new CancellableExecutor("ColumnContextMenu");

    /**
     * Both fields are assigned before the callback is registered, because buildColumnMenuItems
     * reads them.
     */
    public void install(Control table,
                        ContentRequest columnSource,
                        AbstractColumnStateMgr<S> columnStateManager
    ) {
        this.columnSource = columnSource;
        this.columnStateManager = columnStateManager;
        TableViewContextMenuHelper.addCustomColumnMenu(table,
                this::buildColumnMenuItems
        );
    }

    /**
     * Given the display columns to show, returns new table columns for the state manager to add.
     */
    protected abstract <V extends TableColumnBase<S, ?>> List<V> createColumns(List<DisplayColumn> selected);

    /**
     * Current table columns, searched by header text when hiding.
     */
    protected abstract List<TableColumnBase<S, ?>> getTableColumns();

    /**
     * Hook run just before hideColumns on every uncheck.
     */
    protected abstract void prepareHide();

    private List<? extends MenuItem> buildColumnMenuItems() {
        List<CustomMenuItem> items = new ArrayList<>();

        // Starts below any real width; if there are no selectable prefs, both loops are skipped
        // and the -1 is never applied.
        int width = -1;
        for (PrefsColumnData prefCol : getSelectablePrefs()) {

            final CheckBox checkBox = new CheckBox(getDisplayName(prefCol));
            checkBox.setMnemonicParsing(false);
            checkBox.setFocusTraversable(false);
            checkBox.setSelected(prefCol.isVisible());

            // Tracks the widest label so every check box gets the same preferred width; labels
            // measuring 80 and 120 both end up at 120.
            width = Math.max(width, TextWidthHelpers.calculateWidthFromText(checkBox.getText()));

            CustomMenuItem columnMenuItem = new CustomMenuItem(checkBox);

            // The handler reads isSelected, which already holds the toggled state when the action
            // fires.
            checkBox.setOnAction(e -> toggleColumns(checkBox, prefCol));

            // Keeps the menu open after a click so several columns can be toggled in one visit.
            columnMenuItem.setHideOnClick(false);

            items.add(columnMenuItem);
        }

        // A second pass is needed because the final width is only known after all labels are
        // measured.
        for (CustomMenuItem menuItem : items) {
            Region content = (Region) menuItem.getContent();
            content.setPrefWidth(width);
        }

        return items;
    }

    private List<PrefsColumnData> getSelectablePrefs() {

        // Show can only show columns with cell values requested, irrespective of whether the current view
        // actually displays them in the table.
        List<String> requestedColumns = columnSource.getColumns().stream()
                .map(DisplayColumn::getCanonicalName)
                .collect(Collectors.toList());

        // Only prefs whose canonical name is among the requested columns qualify, and
        // distinctByKey keyed on the display name stops repeated labels from producing duplicate
        // check boxes.
        return columnStateManager.getColumnPrefs().stream()
                .filter(prefCol -> requestedColumns.contains(prefCol.getCanonicalName()))
                .filter(StreamUtils.distinctByKey(this::getDisplayName))
                .collect(Collectors.toList());

    }

    /**
     * The label comes from the first column in the column map with the same canonical name; if
     * none matches, the result is an empty string.
     */
    private String getDisplayName(PrefsColumnData prefCol) {
        return columnSource.getColumnMap().values().stream()
                .filter(col -> col.getCanonicalName().equals(prefCol.getCanonicalName()))
                .map(DisplayColumn::getDisplayBaseName)
                .findFirst()
                .orElse("");
    }

    /**
     * Matching is on base name rather than canonical name, and only visible DisplayColumns count,
     * so one check box can show or hide several columns that share a base name.
     */
    private void toggleColumns(CheckBox checkBox, PrefsColumnData prefCol) {
        String baseName = prefCol.getBaseName();
        List<DisplayColumn> matchingColumns = columnSource.getColumnMap().values().stream()
                .filter(col -> baseName.equals(col.getBaseName()))
                .filter(DisplayColumn::isVisible)
                .collect(Collectors.toList());

        if (checkBox.isSelected()) {
            columnStateManager.showColumns(createColumns(matchingColumns));
        } else {
            prepareHide();
            columnStateManager.hideColumns(findTableColumns(matchingColumns));
        }
    }

    /**
     * Pairs each display column with every table column whose header text equals its title; a
     * title matching two headers adds both, and a display column with no matching header adds
     * nothing.
     */
    private List<TableColumnBase<S, ?>> findTableColumns(List<DisplayColumn> forColumns) {

        List<TableColumnBase<S, ?>> matches = new ArrayList<>();
        for (DisplayColumn column : forColumns) {
            for (TableColumnBase<S, ?> tableColumn : getTableColumns()) {
                if (tableColumn.getText().equals(column.getTitle())) {
                    matches.add(tableColumn);
                }
            }
        }
        return matches;

    }

    /**
     * Each call replaces any earlier refresh; the task posts updateUrls to the JavaFX thread with
     * the selected rows and false as its second argument.
     */
    protected void executeRefresh(DetailsPanel detailsPanel, List<UrlRecord> selectedItems) {

        // Creates  a task that will now be used to update table contents
        DeferredSelectionTask task = new DeferredSelectionTask(detailsPanel::updateUrls, selectedItems);

        // Cancel any pending task and run the new one
        executor.cancel();
        executor.execute(() -> task);

    }

}
