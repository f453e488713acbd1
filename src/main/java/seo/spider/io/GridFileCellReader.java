/*
 * Reads a GridFileReader cell by cell in row-major order, holding the current row plus a row and
 * column cursor, and returns null once rows run out.
 */
package seo.spider.io;

import uk.co.mivotor.utils.gridfilereader.GridFileReader;
import uk.co.mivotor.utils.gridfilereader.GridFileRow;

public class GridFileCellReader {

    private final GridFileReader gridFileReader;

    private GridFileRow currentRow;
    private int rowIndex;
    private int colIndex;

    public GridFileCellReader(GridFileReader gridFileReader) {
        this.gridFileReader = gridFileReader;
        currentRow = null;
        rowIndex = 0;
        colIndex = 0;
    }

    public String readNext() {
        String cell = null;
        if (currentRow == null) {
            // The first row is fetched lazily on the first call.
            currentRow = gridFileReader.getRow(rowIndex);
        }
        if (currentRow != null) {
            cell = currentRow.getCell(colIndex);
            // A null cell marks the end of the row, so the cursor moves to the next non-empty row and
            // returns its first cell. Example: rows [a, b] and [c] give a, b, c, and then null.
            if (cell == null) {
                do {
                    rowIndex++;
                    colIndex = 0;
                    currentRow = gridFileReader.getRow(rowIndex);
                    if (currentRow != null) {
                        cell = currentRow.getCell(colIndex);
                        colIndex++;
                    }
                } while (cell == null && currentRow != null);
            } else {
                colIndex++;
            }
        }
        return cell;
    }

    public void close() {
        gridFileReader.close();
    }

    @Override
    public String toString() {
        return "GridFileCellReader [mRowIndex=" + rowIndex + ", mColIndex=" + colIndex
                + "]";
    }

}
