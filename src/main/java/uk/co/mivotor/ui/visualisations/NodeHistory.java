/*
 * Keeps a linear back/forward history of visualisation entries, like a browser's, with an index
 * marking the current entry. push truncates any forward entries before appending, clear empties
 * it, and goBack and goForward move the index. After every change, updateProperties refreshes
 * three JavaFX boolean properties so bound buttons and fields enable or disable themselves.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import uk.co.mivotor.ui.visualisations.config.VisConfiguration;

public class NodeHistory implements Iterable<HistoryEntry> {
    private List<HistoryEntry> entries;
    /**
     * -1 when there are no entries; otherwise the position of the current entry in entries.
     */
    private int index;

    private BooleanProperty backDisabled;
    private BooleanProperty forwardDisabled;
    private BooleanProperty empty;

    public NodeHistory() {
        entries = new ArrayList<>();
        index = -1;
        backDisabled = new SimpleBooleanProperty(true);
        forwardDisabled = new SimpleBooleanProperty(true);
        empty = new SimpleBooleanProperty(true);
    }

    /**
     * Example: entries [A, B, C] with index 0 (after going back twice). Pushing D drops B and C,
     * leaving [A, D] with index 1, and returns D's visualisation.
     */
    public Visualisation push(VisConfiguration config, String seed, Object data, VisStyle style) {
        if (index < entries.size() - 1) {
            // Drop every entry after the current one before appending the new entry.
            entries.subList(index + 1, entries.size()).forEach(e -> e.getBrowser().load());
            entries.subList(index + 1, entries.size()).clear();
        }
        entries.add(new HistoryEntry(config, seed, VisualisationFactory.create(data), style));
        index++;
        updateProperties();
        return entries.get(index).getBrowser();
    }

    public void clear() {
        entries.forEach(e -> e.getBrowser().load());
        entries.clear();
        index = -1;
        updateProperties();
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * At the last entry the index stays put and null is returned; the properties are still
     * refreshed.
     */
    public HistoryEntry goForward() {
        HistoryEntry newEntry = null;
        if (index < entries.size() - 1) {
            newEntry = entries.get(++index);
        }
        updateProperties();
        return newEntry;
    }

    /**
     * At the first entry, or when empty, null is returned and the index is unchanged.
     */
    public HistoryEntry goBack() {
        HistoryEntry newEntry = null;
        if (index > 0) {
            newEntry = entries.get(--index);
        }
        updateProperties();
        return newEntry;
    }

    /**
     * Precondition: the history must not be empty, because entries.get(-1) throws
     * IndexOutOfBoundsException.
     */
    public HistoryEntry current() {
        return entries.get(index);
    }

    public BooleanProperty backDisabledProperty() {
        return backDisabled;
    }

    public BooleanProperty forwardDisabledProperty() {
        return forwardDisabled;
    }

    public BooleanProperty emptyProperty() {
        return empty;
    }

    @Override
    public Iterator<HistoryEntry> iterator() {
        return entries.iterator();
    }

    /**
     * Example: with 3 entries and index 2, back is enabled and forward is disabled; with 1 entry
     * both are disabled.
     */
    private void updateProperties() {
        backDisabled.set(entries.isEmpty() || index == 0);
        forwardDisabled.set(entries.isEmpty() || index == entries.size() - 1);
        empty.set(entries.isEmpty());
    }
}
