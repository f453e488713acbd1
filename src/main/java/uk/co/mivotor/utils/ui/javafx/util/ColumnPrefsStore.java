/*
 * Keeps each table's entries under its own child of a "columns" node in the user preferences. Each
 * child holds a count key plus keys "0", "1" and so on, one tab-separated line per entry. load
 * reads count lines and skips any that fail to decode. save clears the node and writes the list
 * afresh, so the stored order follows the list.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.utils.SortType;

/**
 * Reads and writes a table's column preferences in the user's preferences, one entry per column
 * in display order.
 */
class ColumnPrefsStore {

    private static final Logger LOGGER = LogManager.getLogger(ColumnPrefsStore.class);
    private static final String COUNT_KEY = "count";
    private static final String SEPARATOR = "\t";

    private final Preferences node;

    ColumnPrefsStore(Preferences root, String tableId) {
        this.node = root.node(sanitise(tableId));
    }

    static ColumnPrefsStore forTable(String tableId) {
        return new ColumnPrefsStore(Preferences.userNodeForPackage(ColumnPrefsStore.class).node("columns"), tableId);
    }

    List<PrefsColumnData> load() {
        List<PrefsColumnData> result = new ArrayList<>();
        // A table never saved has no count key and loads as an empty list.
        int count = node.getInt(COUNT_KEY, 0);
        for (int i = 0; i < count; i++) {
            PrefsColumnData data = decode(node.get(Integer.toString(i), null));
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Stores the preferences. They reach the disk with the preferences' own periodic and exit time
     * writes, so frequent saves (a column being resized) stay cheap.
     */
    void save(List<PrefsColumnData> prefs) {
        try {
            // Clearing first removes keys left over from a longer earlier list.
            node.clear();
            node.putInt(COUNT_KEY, prefs.size());
            for (int i = 0; i < prefs.size(); i++) {
                node.put(Integer.toString(i), encode(prefs.get(i)));
            }
        } catch (BackingStoreException | IllegalStateException e) {
            LOGGER.warn("Unable to save column preferences", e);
        }
    }

    static String encode(PrefsColumnData data) {
        // Six fields in the fixed order decode relies on: canonical name, base name, visible,
        // search enabled, sort type name and width. Tabs inside names become spaces and null names
        // become empty, so the field count stays six.
        return String.join(SEPARATOR, clean(data.getCanonicalName()), clean(data.getBaseName()),
                Boolean.toString(data.isVisible()), Boolean.toString(data.isSearchEnabled()),
                data.getSortType().name(), Double.toString(data.getWidth()));
    }

    static PrefsColumnData decode(String value) {
        if (value == null) {
            return null;
        }
        // The -1 limit keeps trailing empty fields, so an empty base name still yields six parts.
        String[] parts = value.split(SEPARATOR, -1);
        if (parts.length != 6) {
            return null;
        }
        try {
            PrefsColumnData data = new PrefsColumnData(parts[0], parts[1]);
            data.setVisible(Boolean.parseBoolean(parts[2]));
            data.setSearchEnabled(Boolean.parseBoolean(parts[3]));
            data.setSortType(SortType.valueOf(parts[4]));
            data.setWidth(Double.parseDouble(parts[5]));
            return data;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String clean(String value) {
        return value == null ? "" : value.replace(SEPARATOR, " ");
    }

    /** Preference node names may not hold '/' and are at most 80 characters long. */
    private static String sanitise(String tableId) {
        String name = tableId.replace('/', '_');
        return name.length() > Preferences.MAX_NAME_LENGTH ? name.substring(0, Preferences.MAX_NAME_LENGTH) : name;
    }
}
