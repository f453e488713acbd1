/*
 * Checks column preferences. One test reorders the saved column list after the user drags the
 * shown columns. Another saves column settings through a ColumnPrefsStore under a java.util.prefs
 * node and loads them back. Each column's canonical name, visibility, search flag, sort type and
 * width come back as they were saved. Tab-separated entries that cannot be decoded give null.
 */
package uk.co.mivotor.utils.ui.javafx.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.utils.SortType;

class ColumnPrefsTest {

    private static PrefsColumnData column(String name) {
        return new PrefsColumnData(name, name);
    }

    @Test
    void draggedColumnsReorderAroundHiddenOnes() {
        PrefsColumnData address = column("Address");
        PrefsColumnData status = column("Status");
        PrefsColumnData hidden = column("Hidden");
        PrefsColumnData title = column("Title");
        // A mutable copy, because reorder changes this list in place.
        List<PrefsColumnData> prefs = new ArrayList<>(List.of(address, status, hidden, title));
        // the user drags Title to the front of the shown columns
        AbstractColumnStateMgr.reorder(prefs, List.of(title, address, status));
        // Hidden keeps index 2, and the shown columns fill the other slots in the dragged order:
        // Title at 0, Address at 1, Status at 3.
        assertEquals(List.of(title, address, hidden, status), prefs);
    }

    @Test
    void preferencesSurviveASaveAndLoad() throws BackingStoreException {
        // A node name made from System.nanoTime keeps runs apart, and the finally block removes
        // the node.
        Preferences root = Preferences.userRoot().node("column-prefs-test-" + System.nanoTime());
        try {
            PrefsColumnData status = column("Status Code");
            status.setVisible(false);
            status.setSearchEnabled(false);
            status.setSortType(SortType.DESCENDING);
            status.setWidth(120.5);
            new ColumnPrefsStore(root, "internal_list").save(List.of(column("Address"), status));

            // A second store object does the load, so the values come from the preferences node
            // rather than from the first store's memory.
            List<PrefsColumnData> loaded = new ColumnPrefsStore(root, "internal_list").load();
            assertEquals(2, loaded.size());
            assertEquals("Address", loaded.get(0).getCanonicalName());
            PrefsColumnData back = loaded.get(1);
            assertEquals("Status Code", back.getCanonicalName());
            assertFalse(back.isVisible());
            assertFalse(back.isSearchEnabled());
            assertEquals(SortType.DESCENDING, back.getSortType());
            assertEquals(120.5, back.getWidth());
        } finally {
            root.removeNode();
        }
    }

    @Test
    void damagedEntriesAreSkipped() {
        // Entries with too few fields, or with six fields holding SIDEWAYS and -1.0, decode to
        // null instead of throwing.
        assertNull(ColumnPrefsStore.decode("Address\tAddress\ttrue"));
        assertNull(ColumnPrefsStore.decode("Address\tAddress\ttrue\ttrue\tSIDEWAYS\t-1.0"));
    }
}
