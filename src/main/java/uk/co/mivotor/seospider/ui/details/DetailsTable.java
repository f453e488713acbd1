/*
 * Keeps a table of rows in three stacked lists: rows added to items pass through filteredItems,
 * whose predicate combines a base filter and a regex search filter, then through sortedItems,
 * whose comparator follows the TableView's sort order. setColumns turns each DetailsColumn into a
 * TableColumn that reads the raw extracted value and formats it only for display. savePrefs
 * rebuilds the search filter from a regex and the chosen columns. The placeholder shown for an
 * empty table is recomputed whenever the filter or the message/spinner state changes. setColumns
 * must run before savePrefs or getColumnPrefs, since both use the column list it stores.
 */
package uk.co.mivotor.seospider.ui.details;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.ReportTable;
import seo.spider.ui.TableViewModel;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.table.ColumnPrefsSource;
import uk.co.mivotor.seospider.ui.table.FilterOption;
import uk.co.mivotor.seospider.ui.table.TableWrapper;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.functional.Predicates;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.ui.javafx.util.MemoryColumnPrefsAccess;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.ListTableSelectionModel;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.ValueFormatterCellBehaviour;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ListTableViewCopyHandler;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Represents the underlying JavaFX TableView which displays information in the details table view.
 * <p>
 * This class is responsible for:
 * <ul>
 *     <li>Keeping track of the columns and rows of the table</li>
 *     <li>Applying filters over the backing data of the table</li>
 *     <li>Providing context menu for the table</li>
 *     <li>Returning a wrapper around the table</li>
 * </ul>
 *
 * @param <T> type of data stored by the table
 */
public class DetailsTable<T> implements ColumnPrefsSource {
    private static final Logger logger = LogManager.getLogger(DetailsTable.class);

    public static final String defaultValue = UiStrings.getDetailsTableNoUrlSelected();

    /**
     * The backing data for the details table
     */
    private final ObservableList<T> items = FXCollections.observableArrayList();
    private final FilteredList<T> filteredItems = new FilteredList<>(items);
    /**
     * The comparator is bound to the table's in createTableView, so clicking a header reorders
     * only this view and items keeps its insertion order.
     */
    private final SortedList<T> sortedItems = new SortedList<>(filteredItems);

    /**
     * The table's name, also used to build the table's id
     */
    private final String tableName;

    /**
     * The table is given sortedItems, never items directly. Adding to getItems() therefore
     * refreshes the filtered and sorted views on the way to the screen.
     */
    private final TableView<T> table;

    /**
     * This one selection model is shared by the context menu and every cell factory, so mouse
     * selection in cells and menu actions act on the same rows.
     */
    private final ListTableSelectionModel<T> selectionModel;
    private final TableContextMenu<T> contextMenu;
    private final TableWrapper<T> tableHandle;

    /**
     * This is null until setColumns is called.
     */
    private List<? extends DetailsColumn<T, ?>> columns;

    private MemoryColumnPrefsAccess prefsAccess;
    /**
     * Both filters start as always-true, so before any filter or search every row is shown.
     */
    private Predicate<T> baseFilter = Predicates.alwaysTrue();
    private Predicate<T> searchFilter = Predicates.alwaysTrue();
    private Node placeholderNode = null;
    /**
     * When this is SPINNER, updatePlaceholder shows placeholderNode as it is. When it is MESSAGE,
     * the node can be replaced by "No results".
     */
    private PlaceholderType placeholderType = PlaceholderType.MESSAGE;

    /**
     * tableName is assigned before createTableView because that method builds the table id from
     * it.
     */
    public DetailsTable(ContextMenuData<T> data, String tableName) {
        this.tableName = tableName;

        // create base table
        this.table = createTableView();
        this.selectionModel = new ListTableSelectionModel<>(table);
        this.contextMenu = new TableContextMenu<>(selectionModel, new ListTableViewCopyHandler(table), data);
        this.tableHandle = TableWrapper.wrap(table);

        // disable contextmenu for an empty table
        sortedItems.addListener((ListChangeListener<? super T>) change -> {
            // change.getList() is sortedItems. A filter that hides every row therefore disables
            // the menu just as an empty items list does.
            if (change.getList().isEmpty()) {
                contextMenu.disable();
            } else {
                contextMenu.enable();
            }
        });

        // initialize default placeholder
        updatePlaceholder();
    }

    public TableWrapper<T> getTableHandle() {
        return tableHandle;
    }

    /**
     * A new TableViewModel is created on every call, all wrapping the same table.
     */
    public ReportTable getView() {
        return new TableViewModel(table);
    }

    /**
     * This returns the mutable backing list; callers change rows here, and filtering and sorting
     * follow automatically.
     */
    public ObservableList<T> getItems(){
        return items;
    }

    public String getTableName() {
        return tableName;
    }

    public void showMessage(String text, TextAlignment textAlignment) {
        placeholderNode = PlaceholderUtils.createTextPlaceholder(text, textAlignment);
        placeholderType = PlaceholderType.MESSAGE;
        updatePlaceholder();
    }

    public void showSpinner(String progressText) {
        placeholderNode = PlaceholderUtils.createSpinner(progressText);
        placeholderType = PlaceholderType.SPINNER;
        updatePlaceholder();
    }

    public void setColumns(List<? extends DetailsColumn<T, ?>> columns){
        // Clear existing table columns and assign provided columns
        this.table.getColumns().clear();
        this.columns = columns;
        // A raw List is passed so the column list fits the constructor's parameter type. A fresh
        // prefs store replaces the old one on each call.
        this.prefsAccess = new MemoryColumnPrefsAccess((List) this.columns);

        // Create table columns
        for (DetailsColumn<T, ?> column : columns) {
            TableColumn<T, Object> tableColumn = new TableColumn<>(column.getBaseName());
            tableColumn.setPrefWidth(column.getWidth());
            // The cell value is the unformatted extracted value. Header sorting therefore compares
            // raw values, while ValueFormatterCellBehaviour turns them into text only when cells
            // are drawn.
            tableColumn.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(column.extractValue(param.getValue())));

            // setup cell factory with selection and value formatting behaviour
            ArrayList behaviours = new ArrayList<>();
            behaviours.add(new MouseSelectCellBehaviour());
            behaviours.add(new ValueFormatterCellBehaviour(column::formatValue));
            tableColumn.setCellFactory(new ComposableTableCellFactory(behaviours, selectionModel)
                    .getTableCellFactory());
            // The id comes from the base name, so two columns with equal names get equal ids.
            tableColumn.setId(ElementIds.detailTableId(column.getBaseName()));
            column.getWidthListener()
                    .ifPresent(listener -> tableColumn.widthProperty()
                            .addListener((observable, oldValue, newValue) -> listener.accept(newValue)));
            this.table.getColumns().add(tableColumn);
            // Sortable columns are appended to the sort order in list order. With columns A
            // (sortable), B and C (sortable), rows sort by A first and break ties by C.
            if(column.isSortable()) {
                tableColumn.setSortType(column.getSortType());
                this.table.getSortOrder().add(tableColumn);
            }
        }
    }

    /**
     * Only the base filter is replaced; any active search filter stays and is combined again in
     * updateFilter.
     */
    public void setFilter(FilterOption<T> filter) {
        this.baseFilter = filter.getPredicate();
        updateFilter();
    }

    @Override
    public List<? extends ColumnPrefsGetter> getColumnPrefs() {
        return this.columns;
    }

    @Override
    public ColumnPrefsAccess getPrefsAccess(){
        return prefsAccess;
    }

    @Override
    public void savePrefs(String search, List<String> columns) {
        // Compiling the raw search first means an invalid regex jumps to the catch before
        // searchFilter is reset, so the previous search stays in force.
        try {
            // validate regex
            Pattern.compile(search);

            // reset the current search filter
            searchFilter = Predicates.alwaysTrue();

            // select the columns named in the list and create a matching predicate
            List<? extends DetailsColumn<T, ?>> searchColumns = this.columns
                    .stream().filter(c -> columns.contains(c.getDisplayBaseName())).collect(Collectors.toList());
            // An empty search or no matching column names leaves searchFilter always-true, which
            // clears any earlier search.
            if(!search.isEmpty() && !searchColumns.isEmpty()) {
                String message = String.format(
                        "Applying search filter \"%s\" on %s rows in details table",
                        search, NumberFormat.DEV.format(filteredItems.size()));
                logger.info(message);
                // The search is wrapped in .* because matchesSearch calls matches(), which must
                // cover the whole string. Search "foo" thus matches "a foo b".
                Pattern pattern = Pattern.compile(".*" + search + ".*");
                // A row passes if any selected column's formatted value matches. A null extracted
                // value never matches.
                this.searchFilter = p -> searchColumns.stream().anyMatch(c -> c.matchesSearch(p, pattern));
            }

            updateFilter();
        } catch (PatternSyntaxException e) {
            logger.trace(() -> UiStrings.getSearchRegexInvalid() + e, e);
            Alert alert = new Alert(Alert.AlertType.WARNING);
            alert.setResizable(true);
            // This requires the table to be inside a scene attached to a window, or getScene()
            // returns null.
            alert.initOwner(table.getScene().getWindow());
            alert.setTitle(UiStrings.getSearchRegexInvalid());
            alert.setHeaderText(e.getMessage());
            alert.show();
        }
    }

    //
    //  private methods
    //

    private TableView<T> createTableView() {
        TableView<T> table = new TableView<>(sortedItems);
        sortedItems.comparatorProperty().bind(table.comparatorProperty());
        table.setId(ElementIds.detailTableId(this.tableName));
        return table;
    }

    private void updateFilter() {
        // A row is shown only when both the base filter and the search accept it.
        this.filteredItems.setPredicate(baseFilter.and(searchFilter));
        updatePlaceholder();
    }

    private void updatePlaceholder() {
        if (placeholderType == PlaceholderType.SPINNER) {
            table.setPlaceholder(placeholderNode);
        } else {
            // The placeholder is visible only when no rows are shown. If items holds 10 rows and
            // the filter hides all 10, the sizes are 10 and 0, so "No results" appears instead of
            // the stored message. The check runs only on filter or placeholder changes, not when
            // items change.
            if (items.size() != filteredItems.size()) {
                table.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No results", TextAlignment.CENTER));
            } else {
                table.setPlaceholder(placeholderNode);
            }
        }
    }

    enum PlaceholderType {SPINNER, MESSAGE}
}
