/*
 * Records where a dragged tab started and ended, then turns those pane indices into a move: either
 * a plain swap of the two indices, or positions in the visibility menu found through
 * TabMoveCommand. Both indices are zero until they are set.
 */
package uk.co.mivotor.ui.customisabletabs;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Tab;

/**
 * Helper class for tracking dragged tab indices.
 */
public class TabMoveTracker {

    private final Tab tab;
    private final ContextMenu contextMenu;
    private int startIndex;
    private int endIndex;

    public TabMoveTracker(Tab tab, ContextMenu contextMenu) {
        this.tab = tab;
        this.contextMenu = contextMenu;
    }

    public Tab getTab() {
        return tab;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public TabMoveBase createSwap() {
        return TabMove.of(startIndex, endIndex);
    }

    public TabMoveBase createMove() {
        return TabMoveCommand.create(contextMenu, tab, startIndex, endIndex);
    }
}
