/*
 * Holds one PrefsColumnData per known column in mPrefsColumnDataList, whose order is the display
 * order. The list is loaded from a ColumnPrefsStore and topped up with entries for any column it
 * lacks. Table columns are tied to their entries by the ColumnPrefsGetter in their user data,
 * matched on canonical name. rebuildColumns and insertColumns place columns in list order, and
 * configure applies the stored width and sort and hooks a width listener. A list listener writes
 * back drags. The rebuilding flag silences both listeners while this class changes the table
 * itself.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumnBase;

import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.utils.SortType;

/**
 * Keeps a table's columns in line with the user's stored column preferences: which columns show,
 * in what order, how wide and how sorted. Changes the user makes (moving, resizing, sorting,
 * showing or hiding columns) are saved under the table's id. Subclasses connect it to a table or
 * tree table.
 *
 * @param <S> the table's row type
 */
public abstract class AbstractColumnStateMgr<S> implements ColumnPrefsAccess {

    /** The preferences, in display order. */
    public final List<PrefsColumnData> mPrefsColumnDataList;

    /**
     * Copied so that resetColumns can recreate the default entries in their original order.
     */
    private final List<ColumnPrefsGetter> prefGetters;
    private final ColumnPrefsStore store;
    private ObservableList<? extends TableColumnBase<S, ?>> watchedColumns;
    /**
     * True while this class changes the table, so its own changes are not saved as user moves or
     * resizes.
     */
    private boolean rebuilding;
    /**
     * One width listener per column. configure removes the old one before adding a new one, so
     * repeated configuration does not stack listeners. Keys are weak, so the map alone does not
     * keep a column alive.
     */
    private final Map<TableColumnBase<S, ?>, ChangeListener<Number>> widthListeners = new WeakHashMap<>();

    /**
     * Any change to the shown list that this class did not make is treated as a user reorder.
     */
    private final ListChangeListener<TableColumnBase<S, ?>> orderListener = change -> {
        if (!rebuilding) {
            onColumnsReordered();
        }
    };

    protected AbstractColumnStateMgr(List<ColumnPrefsGetter> prefGetters, String id) {
        this(prefGetters, ColumnPrefsStore.forTable(id));
    }

    AbstractColumnStateMgr(List<ColumnPrefsGetter> prefGetters, ColumnPrefsStore store) {
        this.prefGetters = new ArrayList<>(prefGetters);
        this.store = store;
        this.mPrefsColumnDataList = new ArrayList<>(store.load());
        // Columns missing from the stored preferences are appended after the stored ones.
        addMissingPrefs(this.prefGetters);
    }

    /** The table's columns as displayed. */
    protected abstract <V extends TableColumnBase<S, ?>> ObservableList<V> getVisibleTableColumns();

    protected abstract void setSortType(TableColumnBase<S, ?> column, SortType sortType);

    protected abstract void clearTableColumns();

    protected abstract List<TableColumnBase<S, ?>> createColumns();

    protected abstract void removeTableColumn(TableColumnBase<S, ?> column);

    protected abstract void enableColumnSortListener(TableColumnBase<S, ?> column);

    protected abstract void removeColumnSortListeners();

    @Override
    public List<PrefsColumnData> getColumnPrefs() {
        return mPrefsColumnDataList;
    }

    @Override
    public void saveColumnPrefs() {
        store.save(mPrefsColumnDataList);
    }

    /** The position of a column in the preferences, or -1. */
    public int getPrefsIndex(String canonicalName) {
        for (int i = 0; i < mPrefsColumnDataList.size(); i++) {
            if (mPrefsColumnDataList.get(i).getCanonicalName().equals(canonicalName)) {
                return i;
            }
        }
        return -1;
    }

    /** The column's description (its user data). */
    public ColumnPrefsGetter getTableColumnData(TableColumnBase<S, ?> column) {
        Object data = column.getUserData();
        if (data instanceof ColumnPrefsGetter getter) {
            return getter;
        }
        throw new IllegalArgumentException("Column " + column.getText() + " has no column data");
    }

    /** Replaces the table's columns by the visible ones among these, in the preferences' order. */
    public void rebuildColumns(List<? extends TableColumnBase<S, ?>> columns) {
        // Entries for described columns not yet known are added first, at the end of the list, so
        // that orderOf and prefsOf find them.
        addMissingPrefs(columns.stream().map(this::dataOrNull).filter(Objects::nonNull).toList());
        // rebuilding is reset in finally, so a failure partway through cannot leave the listeners
        // silenced.
        rebuilding = true;
        try {
            removeColumnSortListeners();
            clearTableColumns();
            List<TableColumnBase<S, ?>> ordered = new ArrayList<>(columns);
            // Sorted by position in the preferences, with undescribed columns first at -1. For
            // example, entries [Name, Size, Date] and columns Date, Size, Name plus an undescribed
            // column give: undescribed, Name, Size, Date.
            ordered.sort(Comparator.comparingInt(this::orderOf));
            for (TableColumnBase<S, ?> column : ordered) {
                PrefsColumnData prefs = prefsOf(column);
                // Columns without an entry are always shown, and columns whose entry is hidden are
                // left out.
                if (prefs == null || prefs.isVisible()) {
                    addColumn(column, prefs);
                }
            }
        } finally {
            rebuilding = false;
        }
        // Moves the order listener to the list getVisibleTableColumns now returns, if that list
        // differs from the one watched.
        watchColumnOrder();
    }

    /** Restores the default columns: the original order, all shown, unsorted, default widths. */
    public void resetColumns() {
        // Clearing drops all stored order, widths, sorts and visibility. addMissingPrefs then
        // recreates the default entries in prefGetters order, and these are saved before the fresh
        // columns from createColumns are laid out.
        mPrefsColumnDataList.clear();
        addMissingPrefs(prefGetters);
        saveColumnPrefs();
        rebuildColumns(createColumns());
    }

    /** Shows these columns (the user ticked them). */
    public void showColumns(List<? extends TableColumnBase<S, ?>> columns) {
        for (TableColumnBase<S, ?> column : columns) {
            PrefsColumnData prefs = prefsOf(column);
            if (prefs != null) {
                prefs.setVisible(true);
            }
        }
        insertColumns(columns);
        saveColumnPrefs();
    }

    /** Hides these columns (the user unticked them). */
    public void hideColumns(List<TableColumnBase<S, ?>> columns) {
        for (TableColumnBase<S, ?> column : columns) {
            PrefsColumnData prefs = prefsOf(column);
            if (prefs != null) {
                prefs.setVisible(false);
            }
            // The column is removed from the table even when it has no entry.
            removeTableColumn(column);
        }
        saveColumnPrefs();
    }

    /** Adds columns that came into being while the table shows (custom extraction and the like). */
    public void showDynamicColumns(List<? extends TableColumnBase<S, ?>> columns) {
        addMissingPrefs(columns.stream().map(this::dataOrNull).filter(Objects::nonNull).toList());
        List<TableColumnBase<S, ?>> toShow = new ArrayList<>();
        for (TableColumnBase<S, ?> column : columns) {
            PrefsColumnData prefs = prefsOf(column);
            // Only columns visible by preference, and not already present by identity or canonical
            // name, are added. Nothing is saved here.
            if ((prefs == null || prefs.isVisible()) && !isShown(column)) {
                toShow.add(column);
            }
        }
        insertColumns(toShow);
    }

    private void insertColumns(List<? extends TableColumnBase<S, ?>> columns) {
        rebuilding = true;
        try {
            for (TableColumnBase<S, ?> column : columns) {
                // Skips columns already present by identity or canonical name. Once the first copy
                // is inserted, this also skips duplicates within the argument list.
                if (isShown(column)) {
                    continue;
                }
                ObservableList<TableColumnBase<S, ?>> shown = getVisibleTableColumns();
                int order = orderOf(column);
                int position = 0;
                // The insertion point falls after the last shown column whose order is at most the
                // new one's. With shown orders [-1, 0, 3], a new column of order 2 goes in at
                // position 2, between 0 and 3.
                while (position < shown.size() && orderOf(shown.get(position)) <= order) {
                    position++;
                }
                shown.add(position, column);
                configure(column, prefsOf(column));
            }
        } finally {
            rebuilding = false;
        }
    }

    private void addColumn(TableColumnBase<S, ?> column, PrefsColumnData prefs) {
        ObservableList<TableColumnBase<S, ?>> shown = getVisibleTableColumns();
        shown.add(column);
        configure(column, prefs);
    }

    private void configure(TableColumnBase<S, ?> column, PrefsColumnData prefs) {
        if (prefs == null) {
            return;
        }
        // Widths of 0 or less are not applied, which leaves the column's own width.
        if (prefs.getWidth() > 0) {
            column.setPrefWidth(prefs.getWidth());
        }
        ChangeListener<Number> oldListener = widthListeners.remove(column);
        if (oldListener != null) {
            column.widthProperty().removeListener(oldListener);
        }
        ChangeListener<Number> widthListener = (obs, oldWidth, newWidth) -> {
            // Saves only user resizes to a new positive width. Resizes during rebuilding, a zero
            // width and the value already stored are ignored.
            if (!rebuilding && newWidth.doubleValue() > 0 && newWidth.doubleValue() != prefs.getWidth()) {
                prefs.setWidth(newWidth.doubleValue());
                saveColumnPrefs();
            }
        };
        widthListeners.put(column, widthListener);
        column.widthProperty().addListener(widthListener);
        // Only a stored sort is applied; UNSORTED leaves the column's current sort alone.
        if (prefs.getSortType() != SortType.UNSORTED) {
            setSortType(column, prefs.getSortType());
        }
        enableColumnSortListener(column);
    }

    private boolean isShown(TableColumnBase<S, ?> column) {
        ColumnPrefsGetter data = dataOrNull(column);
        for (TableColumnBase<S, ?> shown : getVisibleTableColumns()) {
            // A column counts as shown when it is the same object as a shown column or has the
            // same canonical name, so a recreated column with the same data is not added twice.
            if (shown == column) {
                return true;
            }
            ColumnPrefsGetter shownData = dataOrNull(shown);
            if (data != null && shownData != null && data.getCanonicalName().equals(shownData.getCanonicalName())) {
                return true;
            }
        }
        return false;
    }

    /** The user dragged a column: the preferences take the new order of the shown columns. */
    private void onColumnsReordered() {
        List<PrefsColumnData> shownPrefs = new ArrayList<>();
        for (TableColumnBase<S, ?> column : getVisibleTableColumns()) {
            PrefsColumnData prefs = prefsOf(column);
            // The contains check skips a second column that maps to the same entry.
            if (prefs != null && !shownPrefs.contains(prefs)) {
                shownPrefs.add(prefs);
            }
        }
        reorder(mPrefsColumnDataList, shownPrefs);
        saveColumnPrefs();
    }

    /**
     * Puts the entries of {@code shownOrder} into that order within {@code prefs}, each taking one of
     * the places the shown entries held, so hidden entries keep their places.
     */
    static void reorder(List<PrefsColumnData> prefs, List<PrefsColumnData> shownOrder) {
        // Collects the indices of the shown entries, then writes shownOrder into those slots. For
        // prefs [A, h, B, C] with h hidden and shownOrder [C, A, B], the slots are 0, 2 and 3,
        // giving [C, h, A, B]. Entries beyond the number of slots are ignored.
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < prefs.size(); i++) {
            if (shownOrder.contains(prefs.get(i))) {
                slots.add(i);
            }
        }
        for (int i = 0; i < slots.size() && i < shownOrder.size(); i++) {
            prefs.set(slots.get(i), shownOrder.get(i));
        }
    }

    private void watchColumnOrder() {
        ObservableList<TableColumnBase<S, ?>> shown = getVisibleTableColumns();
        // The check is by identity, so the listener is moved only when the table hands back a
        // different list object.
        if (watchedColumns != shown) {
            if (watchedColumns != null) {
                unwatch(watchedColumns);
            }
            shown.addListener(orderListener);
            watchedColumns = shown;
        }
    }

    @SuppressWarnings("unchecked")
    private void unwatch(ObservableList<? extends TableColumnBase<S, ?>> columns) {
        ((ObservableList<TableColumnBase<S, ?>>) columns).removeListener(orderListener);
    }

    private void addMissingPrefs(List<ColumnPrefsGetter> getters) {
        for (ColumnPrefsGetter getter : getters) {
            // Existing entries are left untouched; only unknown canonical names are appended, in
            // the order given.
            if (getPrefsIndex(getter.getCanonicalName()) < 0) {
                mPrefsColumnDataList.add(new PrefsColumnData(getter.getCanonicalName(), getter.getBaseName()));
            }
        }
    }

    private ColumnPrefsGetter dataOrNull(TableColumnBase<S, ?> column) {
        return column.getUserData() instanceof ColumnPrefsGetter getter ? getter : null;
    }

    private PrefsColumnData prefsOf(TableColumnBase<S, ?> column) {
        ColumnPrefsGetter data = dataOrNull(column);
        if (data == null) {
            return null;
        }
        int index = getPrefsIndex(data.getCanonicalName());
        return index < 0 ? null : mPrefsColumnDataList.get(index);
    }

    /** Columns without preferences (like the position column) come first. */
    private int orderOf(TableColumnBase<S, ?> column) {
        ColumnPrefsGetter data = dataOrNull(column);
        return data == null ? -1 : getPrefsIndex(data.getCanonicalName());
    }
}
