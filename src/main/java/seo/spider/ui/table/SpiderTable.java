package seo.spider.ui.table;

import java.util.function.IntConsumer;
import java.util.function.Predicate;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.TableView;
import javafx.stage.Window;

/**
 * The results table: rows are added to its source list, shown through a search filter and sorted
 * by the table's sort order.
 *
 * @param <S> row type
 */
public class SpiderTable<S> extends TableView<S> {

    /** The window the table is shown in. */
    private final Window owner;
    private final ObservableList<S> sourceItems = FXCollections.observableArrayList();
    private final FilteredList<S> filteredItems = new FilteredList<>(sourceItems);

    public SpiderTable(Window owner) {
        this.owner = owner;
        SortedList<S> sortedItems = new SortedList<>(filteredItems);
        sortedItems.comparatorProperty().bind(comparatorProperty());
        setItems(sortedItems);
    }

    /** All rows, whether or not the search filter shows them. */
    public ObservableList<S> getSourceItems() {
        return sourceItems;
    }

    /**
     * Shows only the rows the filter accepts (all rows for a null filter) and passes on the number
     * of rows shown.
     */
    public void setFilter(Predicate<S> filter, IntConsumer countSetter) {
        filteredItems.setPredicate(filter);
        countSetter.accept(getItems().size());
    }

    /** True once the table has been laid out in a window (its skin exists). */
    public boolean isTableReady() {
        return getSkin() != null;
    }
}
