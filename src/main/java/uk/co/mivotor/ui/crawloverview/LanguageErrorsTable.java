/*
 * Builds a sortable table of the top language errors from the results stats. Cells use
 * mouse-select behaviour, a copy context menu is attached, and a coverage column is computed
 * against the stats' links total. The constructor builds the table and its backing list. reload
 * then replaces the rows from the current stats, and clear empties them. Selecting exactly one row
 * logs the action and passes that row to the selection callback.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.text.TextAlignment;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.results.TopLanguageErrorsData;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.languagetool.LanguageErrorContextMenuData;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.ListTableSelectionModel;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.TableCellBehaviour;
import uk.co.mivotor.utils.ui.table.TableSelectionModel;
import uk.co.mivotor.utils.ui.table.ValueFormatterCellBehaviour;
import uk.co.mivotor.utils.ui.table.contextmenu.ListTableViewCopyHandler;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;

class LanguageErrorsTable {
  private final ResultsManager results;
  private final TableView<TopLanguageErrorsData> table;
  /**
   * Assigned inside createTable rather than at declaration, so it is only set once the constructor
   * has run. This is the mutable source list; the table itself shows a SortedList view of it.
   */
  private ObservableList<TopLanguageErrorsData> items;

  LanguageErrorsTable(ResultsManager results, SpiderConfig config,
      Consumer<TopLanguageErrorsData> onSelection) {
    this.results = results;
    // Besides returning the table, createTable also fills in this.items as a side effect.
    this.table = createTable(onSelection, config);
  }

  Node getNode() {
    return this.table;
  }

  TableView<TopLanguageErrorsData> getTable() {
    return table;
  }

  void reload() {
    // Clearing first stops an old selection from carrying over onto the replacement rows. The
    // listener ignores the null this produces.
    table.getSelectionModel().clearSelection();
    // setAll swaps the contents in one change, and the sorted view re-sorts them with the table's
    // current comparator.
    this.items.setAll(this.results.getStats().getTopLanguageErrors());
  }

  void clear() {
    this.items.clear();
  }

  void setPlaceholderText(final String text) {
    table.setPlaceholder(PlaceholderUtils.createTextPlaceholder(text, TextAlignment.CENTER));
  }

  private TableView<TopLanguageErrorsData> createTable(
      Consumer<TopLanguageErrorsData> onSelection, SpiderConfig config) {
    final TableView<TopLanguageErrorsData> table = new TableView<>();
    table.setId("spelling_grammar_language_errors_overview_table");

    items = FXCollections.observableArrayList();
    final SortedList<TopLanguageErrorsData> sortedItems = new SortedList<>(items);
    // The table cannot reorder a SortedList itself. Binding the comparators is how a click on a
    // column header re-sorts the rows, without touching items.
    sortedItems.comparatorProperty().bind(table.comparatorProperty());
    table.setItems(sortedItems);

    table
        .getSelectionModel()
        .selectedItemProperty()
        .addListener(
            (ChangeListener<TopLanguageErrorsData>)
                (observable, oldValue, newValue) -> {
                  // Multi-row selections and cleared selections do not notify the callback.
                  if (newValue != null
                      && table.getSelectionModel().getSelectedItems().size() == 1) {
                    UserEventLogger.logUserAction("Selected " + newValue);
                    onSelection.accept(newValue);
                  }
                });

    // Shared by every column's cell factory and the context menu, so they all act on the same
    // selection.
    final TableSelectionModel<TopLanguageErrorsData> selectionModel =
        new ListTableSelectionModel<>(table);
    addColumns(selectionModel, table);

    final TableContextMenu<TopLanguageErrorsData> contextMenu =
        new TableContextMenu<>(
            selectionModel,
            new ListTableViewCopyHandler<>(table),
            new LanguageErrorContextMenuData<>(config));
    contextMenu.enable();
    return table;
  }

  private void addColumns(
      final TableSelectionModel<TopLanguageErrorsData> selectionModel,
      final TableView<TopLanguageErrorsData> table) {
    final TableColumn<TopLanguageErrorsData, Object> textColumn =
        createColumn(
            UiStrings.getLanguageErrorsOverviewTableColumnHeaderText(), 150, selectionModel);
    textColumn.setCellValueFactory(new PropertyValueFactory<>("text"));

    final TableColumn<TopLanguageErrorsData, Object> errorTypeColumn =
        createColumn(
            UiStrings.getLanguageErrorsTableColumnHeaderErrorType(), 70, selectionModel);
    errorTypeColumn.setCellValueFactory(new PropertyValueFactory<>("errorType"));

    final TableColumn<TopLanguageErrorsData, Object> errorCountColumn =
        createColumn("Error Count", 70, selectionModel);
    errorCountColumn.setCellValueFactory(new PropertyValueFactory<>("errorCount"));

    final TableColumn<TopLanguageErrorsData, Object> urlsAffectedColumn =
        createColumn("URLs Affected", 105, selectionModel);
    // Makes URLs Affected, highest first, the initial sort. Because of the comparator binding, it
    // applies to rows as soon as they load.
    urlsAffectedColumn.setSortType(TableColumn.SortType.DESCENDING);
    table.getSortOrder().add(urlsAffectedColumn);
    urlsAffectedColumn.setCellValueFactory(new PropertyValueFactory<>("urlsAffected"));

    final TableColumn<TopLanguageErrorsData, Integer> coverageColumn =
        createColumn("Coverage", 60, selectionModel, List.of(createPercentFormatter()));
    // Coverage is computed per row from the current links total rather than read from a property.
    // The formatter then appends a percent sign, so 12 shows as "12%", while sorting still
    // compares the Integer values.
    coverageColumn.setCellValueFactory(
        c -> new SimpleObjectProperty<>(getPercentAffected(c.getValue())));

    final TableColumn<TopLanguageErrorsData, Object> detailColumn =
        createColumn("Error Detail", 300, selectionModel);
    detailColumn.setCellValueFactory(new PropertyValueFactory<>("detail"));

    final TableColumn<TopLanguageErrorsData, Object> languageColumn =
        createColumn("Language", 100, selectionModel);
    languageColumn.setCellValueFactory(new PropertyValueFactory<>("languageCode"));

    final TableColumn<TopLanguageErrorsData, Object> sampleUrlColumn =
        createColumn("Sample URL", 500, selectionModel);
    sampleUrlColumn.setCellValueFactory(new PropertyValueFactory<>("sampleEncodedUrl"));

    // The order in which columns are added here is their left-to-right display order.
    table.getColumns().add(textColumn);
    table.getColumns().add(errorTypeColumn);
    table.getColumns().add(errorCountColumn);
    table.getColumns().add(urlsAffectedColumn);
    table.getColumns().add(coverageColumn);
    table.getColumns().add(detailColumn);
    table.getColumns().add(languageColumn);
    table.getColumns().add(sampleUrlColumn);
  }

  private <T> TableColumn<TopLanguageErrorsData, T> createColumn(
      String title, int width, TableSelectionModel<TopLanguageErrorsData> selectionModel) {
    // The overload for columns that need only the shared mouse-select behaviour.
    return createColumn(title, width, selectionModel, Collections.emptyList());
  }

  private <T> TableColumn<TopLanguageErrorsData, T> createColumn(
      String title,
      int width,
      TableSelectionModel<TopLanguageErrorsData> selectionModel,
      Collection<TableCellBehaviour<TopLanguageErrorsData, T>> extraBehaviours) {
    TableColumn<TopLanguageErrorsData, T> column = new TableColumn<>(title);

    final ComposableTableCellFactory<TopLanguageErrorsData, T> cellFactory =
        new ComposableTableCellFactory<>(Collections.emptyList(), selectionModel);
    // Mouse selection is added before any extra behaviours, so every column has it whatever extras
    // are passed.
    cellFactory.addBehaviour(new MouseSelectCellBehaviour<>());
    extraBehaviours.forEach(cellFactory::addBehaviour);

    column.setCellFactory(cellFactory.getTableCellFactory());
    column.setPrefWidth(width);
    return column;
  }

  private ValueFormatterCellBehaviour<TopLanguageErrorsData, Integer> createPercentFormatter() {
    return new ValueFormatterCellBehaviour<>(s -> Integer.toString(s) + "%");
  }

  private int getPercentAffected(TopLanguageErrorsData data) {
    // Reads the stats each time it is called, so coverage reflects the links total at the moment
    // the cell value is produced.
    return data.getPercentUrlsAffected(this.results.getStats().getLinksTotal());
  }
}
