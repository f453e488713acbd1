/*
 * Writes each list of values as one CSV record, turning null into an empty cell and any other
 * value into its toString text. The constructor creates the file, truncating any existing one, and
 * writes the byte order mark first. Closing flushes the printer, then closes it and the file.
 */
package uk.co.mivotor.utils.gridfilewriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * Writes a UTF-8 CSV file with a byte order mark (so that spreadsheets read it as UTF-8).
 */
public class CsvGridFileWriter implements GridFileWriter {

    private final CSVPrinter mPrinter;

    public CsvGridFileWriter(File file) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8));
        // The single character U+FEFF is encoded as the three-byte UTF-8 byte order mark and comes
        // before any record.
        writer.write('\uFEFF');
        mPrinter = new CSVPrinter(writer, CSVFormat.DEFAULT);
    }

    @Override
    public void writeColumnHeadings(List<String> headings) {
        writeValueLine(headings);
    }

    @Override
    public void writeValueLine(List<?> values) {
        List<String> cells = new ArrayList<>(values.size());
        for (Object value : values) {
            cells.add(value == null ? "" : value.toString());
        }
        try {
            mPrinter.printRecord(cells);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void writeNewLine() {
        try {
            mPrinter.println();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A CSV file has only one sheet, so the name is ignored.
     */
    @Override
    public void setSheetBaseName(String name) {
    }

    @Override
    public void clearBuffer() {
        try {
            mPrinter.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Nothing is held besides the printer's buffer, so no extra memory share is claimed.
     */
    @Override
    public int getMemoryOverhead() {
        return 0;
    }

    @Override
    public void close() throws IOException {
        mPrinter.close(true);
    }
}
