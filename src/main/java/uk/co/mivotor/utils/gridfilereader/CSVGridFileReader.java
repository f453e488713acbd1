/*
 * Reads the rows of a CSV file lazily. The file is opened on the first getRow call, and records
 * are parsed only as far as the highest index asked for. Each parsed record is kept in mRows, so
 * earlier rows are answered from memory without rereading the file. Reaching the end of input, or
 * any read error, stops reading for good and releases the parser.
 */
package uk.co.mivotor.utils.gridfilereader;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads a CSV file (UTF-8, a byte order mark is skipped) row by row, keeping the rows read so
 * far so that they can be asked for again.
 */
public class CSVGridFileReader implements GridFileReader {

    private static final Logger LOGGER = LogManager.getLogger(CSVGridFileReader.class);

    private final File mFile;
    /**
     * Every row parsed so far, in file order; index i holds record i of the file.
     */
    private final List<GridFileRow> mRows = new ArrayList<>();
    private CSVParser mParser;
    private Iterator<CSVRecord> mRecords;
    /**
     * Set at the end of input or after a failure; from then on getRow answers only from mRows.
     */
    private boolean mFinished;

    public CSVGridFileReader(File file) {
        mFile = file;
    }

    @Override
    public GridFileRow getRow(int index) {
        // For example, asking for index 5 in a three-row file parses all three rows, then finds no
        // more records, sets mFinished and returns null. A negative index reads nothing.
        while (index >= mRows.size() && !mFinished) {
            readNextRow();
        }
        return index >= 0 && index < mRows.size() ? mRows.get(index) : null;
    }

    private void readNextRow() {
        try {
            if (mParser == null) {
                Reader reader = new java.io.InputStreamReader(BOMInputStream.builder()
                        .setInputStream(Files.newInputStream(mFile.toPath())).get(), StandardCharsets.UTF_8);
                mParser = CSVFormat.DEFAULT.parse(reader);
                mRecords = mParser.iterator();
            }
            if (mRecords.hasNext()) {
                CSVRecord record = mRecords.next();
                List<String> cells = new ArrayList<>(record.size());
                record.forEach(cells::add);
                mRows.add(new GridFileRow(cells));
            } else {
                mFinished = true;
                close();
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Unable to read {}: {}", mFile, e.getMessage());
            mFinished = true;
            close();
        }
    }

    @Override
    public void close() {
        if (mParser != null) {
            try {
                mParser.close();
            } catch (IOException e) {
                LOGGER.debug("Unable to close {}", mFile, e);
            }
            mParser = null;
        }
    }
}
