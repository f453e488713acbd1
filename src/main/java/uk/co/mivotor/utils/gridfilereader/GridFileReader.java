package uk.co.mivotor.utils.gridfilereader;

/**
 * Reads the rows of a CSV file or the first sheet of a spreadsheet.
 */
public interface GridFileReader extends AutoCloseable {

    /** The row at the index (0 based), or null past the last row or when the file cannot be read. */
    GridFileRow getRow(int index);

    @Override
    void close();
}
