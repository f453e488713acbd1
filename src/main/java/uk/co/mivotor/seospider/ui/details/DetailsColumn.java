package uk.co.mivotor.seospider.ui.details;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Pattern;

import javafx.scene.control.TableColumn;

import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;

/**
 * Represents a column inside a DetailsTable. This class is responsible for the following:
 * <ul>
 *     <li>Extract the value of the underlying data to be displayed</li>
 *     <li>Format the extracted value if desired</li>
 *     <li>Compute whether a row's value matches a pattern</li>
 *     <li>Provide an optional width listener</li>
 *     <li>Provide names for saving and restoring column prefs</li>
 * </ul>
 *
 * @param <T> the underlying row object type
 * @param <U> the underlying return type
 */
public class DetailsColumn<T, U> implements ColumnPrefsGetter {
    private final String baseName;
    private final int width;
    private final Function<T, U> valueExtractor;
    private final Function<U, String> formatter;
    private final boolean defaultSearchEnabled;

    private final boolean sortable;
    private final TableColumn.SortType sortType;
    private final Consumer<Number> widthListener;

    DetailsColumn(DetailsColumnBuilder<T, U> builder) {
        this.baseName = builder.baseName;
        this.width = builder.width;
        this.valueExtractor = builder.valueFunction;
        this.formatter = builder.formatter;
        this.defaultSearchEnabled = builder.defaultSearchEnabled;
        this.sortable = builder.sortable;
        this.sortType = builder.sortType;
        this.widthListener = builder.widthListener;
    }

    /**
     * Returns an instance of a {@link DetailsColumnBuilder}
     *
     * @param name name of the column as displayed in the table
     * @param width starting width of the column
     * @param valueFunction the function to extract the column's value from the row
     * @param <T> the underlying row object type
     * @param <U> the underlying return type
     *
     * @return Builder for further configuration and creating a details column
     */
    public static <T, U> DetailsColumnBuilder<T, U> newBuilder(String name,  int width, Function<T, U> valueFunction) {
        return new DetailsColumnBuilder<>(name, width, valueFunction);
    }

    @Override
    public String getBaseName() {
        return baseName;
    }

    @Override
    public String getDisplayBaseName() {
        return getBaseName();
    }

    @Override
    public String getCanonicalName() {
        return getBaseName();
    }

    public String getGroupName() {
        return getBaseName();
    }

    public double getWidth() {
        return width;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isDynamic() {
        return false;
    }

    public boolean isDefaultSearchEnabled() {
        return this.defaultSearchEnabled;
    }

    public U extractValue(T obj) {
        return this.valueExtractor.apply(obj);
    }

    public String formatValue(Object obj) {
        return this.formatter.apply((U) obj);
    }

    public Optional<Consumer<Number>> getWidthListener() {
        return Optional.ofNullable(widthListener);
    }

    public boolean isSortable() {
        return sortable;
    }

    public TableColumn.SortType getSortType() {
        return sortType;
    }

    public boolean matchesSearch(T t, Pattern pattern) {
        boolean matches = false;
        U extracted = extractValue(t);
        String value = extracted == null ? null : formatValue(extracted);
        if (value != null) {
            matches = pattern.matcher(value).matches();
        }
        return matches;
    }
}
