package uk.co.mivotor.utils.gridfilewriter;

import java.io.IOException;
import java.util.List;

/**
 * Writes rows of values to a CSV file, a spreadsheet or a Google Sheet. Write failures are
 * thrown as {@link java.io.UncheckedIOException}.
 */
public interface GridFileWriter extends AutoCloseable {

    void writeColumnHeadings(List<String> headings);

    void writeValueLine(List<?> values);

    void writeNewLine();

    /** Starts a new sheet of that name where the format has sheets. */
    void setSheetBaseName(String name);

    /** Pushes rows held in memory out to the file. */
    void clearBuffer();

    /** Share of the memory (percent) the writer itself may hold while writing. */
    int getMemoryOverhead();

    @Override
    void close() throws IOException;
}
