package uk.co.mivotor.utils.gridfilereader;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a CSV file or spreadsheet, as text cells.
 */
public class GridFileRow {

    private final List<String> mCells;

    public GridFileRow(List<String> cells) {
        mCells = new ArrayList<>(cells);
    }

    /** The text of a cell (0 based), or null past the end of the row. */
    public String getCell(int index) {
        return index >= 0 && index < mCells.size() ? mCells.get(index) : null;
    }

    public int getCellCount() {
        return mCells.size();
    }

    @Override
    public String toString() {
        return "GridFileRow " + mCells;
    }
}
