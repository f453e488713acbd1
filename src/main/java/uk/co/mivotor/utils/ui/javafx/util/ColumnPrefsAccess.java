package uk.co.mivotor.utils.ui.javafx.util;

import java.util.List;

import uk.co.mivotor.utils.prefs.PrefsColumnData;

/**
 * A table's stored column preferences: read them, change the entries, save them.
 */
public interface ColumnPrefsAccess {

    List<PrefsColumnData> getColumnPrefs();

    void saveColumnPrefs();
}
