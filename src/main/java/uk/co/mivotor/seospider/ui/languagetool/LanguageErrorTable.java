/*
 * Wraps a TableView of error rows with seven columns, a context menu and a listener that passes
 * single-row selections to a handler. loadErrors shows a spinner, cancels any running load on the
 * executor and submits a LanguageErrorLoadTask, which later fills the table through the
 * package-visible table field. selectRow changes the selection in code with the listener detached,
 * so the handler is not called back.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.TextAlignment;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.ListTableSelectionModel;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.ListTableViewCopyHandler;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.utils.CancellableExecutor;

class LanguageErrorTable {

    final TableView<LanguageErrorTableRow> table;
    /**
     * Assigned inside createTable, which the constructor calls first, so it is set before
     * selectRow can remove or re-add it.
     */
    private ChangeListener<LanguageErrorTableRow> selectionListener;
    private final CancellableExecutor executor = new CancellableExecutor("LanguageErrorDetails");

    LanguageErrorTable(SpiderConfig spiderConfig, Consumer<LanguageErrorTableRow> rowSelectionHandler) {
        this.table = createTable(rowSelectionHandler);
        TableSelectionModel<LanguageErrorTableRow> selectionModel = new ListTableSelectionModel<>(table);
        addColumns(selectionModel, table);
        // Uses the same selection model that the cell factories use, so right-click menus act on
        // the rows selected through those cells.
        new TableContextMenu<>(selectionModel, new ListTableViewCopyHandler<>(table), new LanguageErrorContextMenuData<>(spiderConfig)).enable();
    }

    public void flushPending(Callback onFlushed) {
        executor.flush(onFlushed);
    }

    void clearRows() {
        table.getItems().clear();
    }

    void setPlaceholderText(String text) {
        table.setPlaceholder(PlaceholderUtils.createTextPlaceholder(text, TextAlignment.CENTER));
    }

    TableView<LanguageErrorTableRow> getTable() {
        return this.table;
    }

    void loadErrors(PageSection pageSection, List<UrlRecord> uris) {
        table.setPlaceholder(PlaceholderUtils.createSpinner("Loading\nPlease Wait..."));
        // Cancelling first stops an older load from overwriting newer rows, since the task checks
        // its cancelled flag before showing results.
        executor.cancel();
        executor.execute(() -> new LanguageErrorLoadTask(this, pageSection, uris));
    }

    void selectRow(LanguageErrorTableRow errorRow) {
        // The listener is still attached here, but clearing the selection only gives it a null
        // selection, which it ignores.
        table.getSelectionModel().clearSelection();
        table.getSelectionModel().selectedItemProperty().removeListener(selectionListener);
        table.getSelectionModel().select(errorRow);
        table.scrollTo(errorRow);
        // Re-attached only after select and scrollTo, so this change does not reach the row
        // selection handler.
        table.getSelectionModel().selectedItemProperty().addListener(selectionListener);
    }

    private TableView<LanguageErrorTableRow> createTable(Consumer<LanguageErrorTableRow> rowSelectionHandler) {
        TableView<LanguageErrorTableRow> table = new TableView<>();
        table.setId("spelling_grammar_language_errors_details_table");
        table.setStyle("-fx-background-insets: 0; -fx-padding: 0;");
        selectionListener = (observable, oldSelection, newSelection) -> {
            // Fires only when exactly one row is selected; selecting several rows does not drive
            // the display.
            if (newSelection != null && table.getSelectionModel().getSelectedItems().size() == 1) {
                rowSelectionHandler.accept(newSelection);
            }
        };
        table.getSelectionModel().selectedItemProperty().addListener(selectionListener);
        table.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No Errors", TextAlignment.CENTER));
        return table;
    }

    private void addColumns(final TableSelectionModel<LanguageErrorTableRow> selectionModel, TableView<LanguageErrorTableRow> table) {
        TableColumn<LanguageErrorTableRow, String> stateColumn = createColumn(UiStrings.getLanguageErrorsTableColumnHeaderErrorType(), 200, selectionModel);
        // PropertyValueFactory resolves each name to a matching property or getter on
        // LanguageErrorTableRow, here errorType.
        stateColumn.setCellValueFactory(new PropertyValueFactory<>("errorType"));


        TableColumn<LanguageErrorTableRow, String> errorTextColumn = createColumn(UiStrings.getLanguageErrorsTableColumnHeaderText(), 150, selectionModel);
        errorTextColumn.setCellValueFactory(new PropertyValueFactory<>("text"));

        TableColumn<LanguageErrorTableRow, String> errorTextWithContextColumn = createColumn("Text with Context", 200, selectionModel);
        errorTextWithContextColumn.setCellValueFactory(new PropertyValueFactory<>("textWithContext"));
        // Hidden by default.
        errorTextWithContextColumn.setVisible(false);

        TableColumn<LanguageErrorTableRow, String> errorColumn = createColumn(UiStrings.getLanguageErrorsTableColumnHeaderDetail(), 270, selectionModel);
        errorColumn.setCellValueFactory(new PropertyValueFactory<>("error"));

        TableColumn<LanguageErrorTableRow, String> suggestionsColumn = createColumn(UiStrings.getLanguageErrorsTableColumnHeaderSuggestions(), 150, selectionModel);
        suggestionsColumn.setCellValueFactory(new PropertyValueFactory<>("suggestions"));

        TableColumn<LanguageErrorTableRow, String> pageSectionColumn = createColumn("Page Section", 115, selectionModel);
        pageSectionColumn.setCellValueFactory(new PropertyValueFactory<>("pageSection"));



        TableColumn<LanguageErrorTableRow, String> urlColumn = createColumn(UiStrings.getMasterTableColumnAddress(), 500, selectionModel);
        urlColumn.setCellValueFactory(new PropertyValueFactory<>("displayUrl"));

        // Columns are added in display order, which differs from the order they were created: the
        // text column comes before the error type column.
        table.getColumns().add(errorTextColumn);
        table.getColumns().add(stateColumn);
        table.getColumns().add(errorTextWithContextColumn);
        table.getColumns().add(errorColumn);
        table.getColumns().add(suggestionsColumn);
        table.getColumns().add(pageSectionColumn);
        table.getColumns().add(urlColumn);

    }

    private TableColumn<LanguageErrorTableRow, String> createColumn(String columnTitle, int width, TableSelectionModel<LanguageErrorTableRow> selectionModel) {
        TableColumn<LanguageErrorTableRow, String> column = new TableColumn<>(columnTitle);
        javafx.util.Callback<TableColumn<LanguageErrorTableRow, String>, TableCell<LanguageErrorTableRow, String>> tableCellFactory =
                new ComposableTableCellFactory<>(Collections.singletonList(new MouseSelectCellBehaviour<>()), selectionModel).getTableCellFactory();
        column.setCellFactory(tableCellFactory);
        column.setPrefWidth(width);
        return column;
    }
}
