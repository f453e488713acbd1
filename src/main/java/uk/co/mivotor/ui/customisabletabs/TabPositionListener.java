/*
 * Callback for tabs being added, removed or moved, identified by their pane index.
 */
package uk.co.mivotor.ui.customisabletabs;

import javafx.scene.control.Tab;

public interface TabPositionListener {
    void tabAdded(Tab tab, int index);

    void tabRemoved(int index);

    void tabMoved(int index, int swapWith);
}
