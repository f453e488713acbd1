package uk.co.mivotor.seospider.ui.details;

import java.util.function.Consumer;
import java.util.function.Function;

import javafx.scene.control.TableColumn;

/**
 * Helper builder class for creating an instance of a {@link DetailsColumn}.
 * <p>
 * This builder is responsible for configuring the properties of the column. These properties are primarily broken down
 * into three categories:
 * <ul>
 *     <li>Functional values</li>
 *     <li>Required properties</li>
 *     <li>Optional properties</li>
 * </ul>
 * <p>
 * Functional Values
 * <p>
 * These must be set using the constructor of a DetailsColumnBuilder and are effectively the extractor.
 * <ul>
 *     <li>T - Represents the underlying table row</li>
 *     <li>U - The type of value extraction</li>
 *     <li>baseName - the base name of the column to be displayed</li>
 *     <li>valueFunction - the function used to obtain the value of the underlying row</li>
 * </ul>
 * <p>
 * Required Properties
 * <ul>
 *     <li>The width of the column in the table</li>
 * </ul>
 * <p>
 * Optional Properties
 * <ul>
 *     <li>Enabling search for the column by default</li>
 *     <li>Setting a column as sortable</li>
 *     <li>Setting a custom formatter for the column</li>
 *     <li>Register a listener for changes to the width of the column</li>
 * </ul>
 * <p>
 * Once the details have been populated an instance of a {@link DetailsColumn} can be returned using {@link #build()}
 *
 * @param <T> The underlying row's data type
 * @param <U> The type of data for the column
 */
public class DetailsColumnBuilder<T, U> {
    final String baseName;
    final int width;
    final Function<T, U> valueFunction;
    boolean defaultSearchEnabled = false;
    boolean sortable = false;
    TableColumn.SortType sortType = TableColumn.SortType.ASCENDING;
    Consumer<Number> widthListener = null;
    Function<U, String> formatter = Object::toString;

    DetailsColumnBuilder(String baseName, int width, Function<T, U> valueFunction) {
        this.baseName = baseName;
        this.width = width;
        this.valueFunction = valueFunction;
    }

    /**
     * Returns a completed {@link DetailsColumn}
     *
     * @return instance of the column
     */
    public DetailsColumn<T, U> build() {
        return new DetailsColumn<>(this);
    }

    /**
     * Enables search by default for the column
     *
     * @return the builder
     */
    public DetailsColumnBuilder<T, U> enableDefaultSearch() {
        this.defaultSearchEnabled = true;
        return this;
    }

    /**
     * Enables sorting of the details table by this column
     *
     * @return the builder
     */
    public DetailsColumnBuilder<T, U> enableSort() {
        this.sortable = true;
        return this;
    }

    /**
     * Sets the {@link TableColumn.SortType} of the column, the default is ascending sort
     *
     * @param sortType the type of sort
     *
     * @return the builder
     */
    public DetailsColumnBuilder<T, U> setSortType(TableColumn.SortType sortType){
        this.sortType = sortType;
        return this;
    }

    /**
     * Sets the width listener of the column. This listener is only for listening to changes to the width of the column.
     * The consumer should be kept to a minimum.
     *
     * @param listener the consumer for width changes
     *
     * @return the builder
     */
    public DetailsColumnBuilder<T, U> setWidthListener(Consumer<Number> listener) {
        this.widthListener = listener;
        return this;
    }

    /**
     * Sets the formatter of the column. This can be used to specify a custom formatting for the return type.
     * The function is specified as a {@link Function} which implements {@link Function#apply(Object)} to convert
     * type U (the return type) to a formatted string value.
     *
     * @param formatter the function to use
     *
     * @return the builder
     */
    public DetailsColumnBuilder<T, U> setFormatter(Function<U, String> formatter) {
        this.formatter = formatter;
        return this;
    }
}
