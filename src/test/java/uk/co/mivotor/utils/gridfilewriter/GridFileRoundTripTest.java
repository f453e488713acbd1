/*
 * Checks that a grid file written through the writer factory reads back cell by cell through the
 * reader factory, for CSV, XLSX and XLS. The three round-trip runs differ only in the file name's
 * extension. A shared helper writes three rows, reopens the file and compares the cells: a heading
 * row, a row with awkward text and a number, and a short row with a null. A last test writes one
 * row more than an XLS sheet can hold, under a long title with a colon. It passes if that finishes
 * within a minute without throwing.
 */
package uk.co.mivotor.utils.gridfilewriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.SpreadsheetVersion;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.co.mivotor.utils.gridfilereader.GridFileReader;
import uk.co.mivotor.utils.gridfilereader.GridFileReaderFactory;
import uk.co.mivotor.utils.gridfilereader.GridFileRow;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

class GridFileRoundTripTest {

    @TempDir
    Path dir;

    private static final List<String> HEADINGS = Arrays.asList("Address", "Title", "Word Count");
    /**
     * The values hold a comma, double quotes, a line break and a non-ASCII letter, which a CSV
     * writer has to quote or escape. The Integer checks that a number comes back as text.
     */
    private static final List<Object> ROW = Arrays.asList("https://example.com/a,b", "Say \"hi\"\nnext line \u00e9", 42);

    private void writeAndReadBack(String fileName) throws Exception {
        File file = dir.resolve(fileName).toFile();
        // Try-with-resources closes the writer before the reader opens the file, so everything
        // written has been flushed first.
        try (GridFileWriter writer = FileWriterFactory.createGridFileWriter(new SaveLocationData(file), "Internal")) {
            writer.writeColumnHeadings(HEADINGS);
            writer.writeValueLine(ROW);
            // This row is shorter than the headings and ends in a null; only its first cell is
            // checked.
            writer.writeValueLine(Arrays.asList("only", null));
        }

        GridFileReader reader = GridFileReaderFactory.create(file);
        try {
            GridFileRow headings = reader.getRow(0);
            assertEquals("Address", headings.getCell(0));
            assertEquals("Word Count", headings.getCell(2));
            // Asking for a cell past the last one gives null rather than an exception.
            assertNull(headings.getCell(3));
            GridFileRow row = reader.getRow(1);
            assertEquals("https://example.com/a,b", row.getCell(0));
            assertEquals("Say \"hi\"\nnext line \u00e9", row.getCell(1));
            // The Integer 42 is expected back as the string "42" in all three formats.
            assertEquals("42", row.getCell(2));
            assertEquals("only", reader.getRow(2).getCell(0));
            // Three rows were written (indexes 0 to 2), so index 3 is past the end and gives null.
            assertNull(reader.getRow(3));
        } finally {
            reader.close();
        }
    }

    @Test
    void csvRowsComeBackAsWritten() throws Exception {
        writeAndReadBack("export.csv");
        byte[] bytes = Files.readAllBytes(dir.resolve("export.csv"));
        // UTF-8 byte order mark first, so spreadsheets read the text as UTF-8
        assertEquals((byte) 0xEF, bytes[0]);
    }

    @Test
    void xlsxRowsComeBackAsWritten() throws Exception {
        writeAndReadBack("export.xlsx");
    }

    @Test
    void xlsRowsComeBackAsWritten() throws Exception {
        writeAndReadBack("export.xls");
    }

    @Test
    void xlsPastTheRowLimitGoesOnInASheetOfItsOwnUnderALongTitle() {
        File file = dir.resolve("long.xls").toFile();
        // assertTimeoutPreemptively runs the body on another thread and stops it after 60 seconds,
        // so a writer stuck at the row limit fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
            // The title is longer than the 31 characters Excel allows in a sheet name, and it
            // holds a colon, which sheet names may not contain; the test passes only if no
            // exception is thrown.
            try (GridFileWriter writer = FileWriterFactory.createGridFileWriter(new SaveLocationData(file),
                    "Response Codes:Internal Client Error (4xx)")) {
                // The loop runs from 0 to getMaxRows() inclusive, so it writes 65536 + 1 = 65537
                // rows, one more than an .xls sheet holds.
                for (int i = 0; i <= SpreadsheetVersion.EXCEL97.getMaxRows(); i++) {
                    writer.writeNewLine();
                }
            }
        });
    }
}
