package uk.co.mivotor.ui.customisabletabs;

/**
 * Simple DTO which tracks a tab reorder operation.
 * <p/>
 *
 */
class TabMove extends TabMoveBase {

    /** Private constructor as instances are expected to be created via {@link #of(int, int)} */
    private TabMove(int startIndex, int endIndex) {
        super(startIndex, endIndex);
    }

    /** create a tab move */
	static TabMove of(int startIndex, int endIndex) {
		return new TabMove(startIndex, endIndex);
	}
}
