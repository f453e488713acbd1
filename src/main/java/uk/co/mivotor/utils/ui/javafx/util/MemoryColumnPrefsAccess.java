package uk.co.mivotor.utils.ui.javafx.util;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.utils.prefs.PrefsColumnData;

/**
 * Column preferences held only for the life of the table (nothing is written out): every column
 * starts visible and searched.
 */
public class MemoryColumnPrefsAccess implements ColumnPrefsAccess {

    private final List<PrefsColumnData> prefs = new ArrayList<>();

    public MemoryColumnPrefsAccess(List<? extends ColumnPrefsGetter> columns) {
        for (ColumnPrefsGetter column : columns) {
            prefs.add(new PrefsColumnData(column.getCanonicalName(), column.getBaseName()));
        }
    }

    @Override
    public List<PrefsColumnData> getColumnPrefs() {
        return prefs;
    }

    @Override
    public void saveColumnPrefs() {
        // held in memory only: the entries changed in place are the saved state
    }
}
