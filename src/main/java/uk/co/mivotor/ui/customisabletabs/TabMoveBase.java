package uk.co.mivotor.ui.customisabletabs;

/**
 * A tab reorder: the index an item moves from and the index it moves to.
 */
abstract class TabMoveBase {

    private final int startIndex;
    private final int endIndex;

    protected TabMoveBase(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    int getStartIndex() {
        return startIndex;
    }

    int getEndIndex() {
        return endIndex;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [startIndex=" + startIndex + ", endIndex=" + endIndex + "]";
    }
}
