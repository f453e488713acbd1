/*
 * Reads the rows of the first sheet on demand. The workbook is opened read-only on the first
 * getRow call, and each row is turned into text cells when asked for; rows are not cached. A file
 * that cannot be opened, or that has no sheets, marks the reader failed, and every row after that
 * is null.
 */
package uk.co.mivotor.utils.gridfilereader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads the first sheet of an Excel workbook (xls or xlsx), cells as the user sees them.
 */
public class ExcelGridFileReader implements GridFileReader {

    private static final Logger LOGGER = LogManager.getLogger(ExcelGridFileReader.class);

    private final File mFile;
    private final DataFormatter mFormatter = new DataFormatter();
    private Workbook mWorkbook;
    private Sheet mSheet;
    private boolean mFailed;

    public ExcelGridFileReader(File file) {
        mFile = file;
    }

    /**
     * mFailed stops repeated attempts to open a bad file. After close both fields are cleared but
     * mFailed is not set, so the next call opens the file again.
     */
    private Sheet sheet() {
        if (mSheet == null && !mFailed) {
            try {
                mWorkbook = WorkbookFactory.create(mFile, null, true);
                mSheet = mWorkbook.getNumberOfSheets() > 0 ? mWorkbook.getSheetAt(0) : null;
                mFailed = mSheet == null;
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Unable to read {}: {}", mFile, e.getMessage());
                mFailed = true;
            }
        }
        return mSheet;
    }

    @Override
    public GridFileRow getRow(int index) {
        Sheet sheet = sheet();
        if (sheet == null || index < 0 || index > sheet.getLastRowNum()) {
            return null;
        }
        // An index inside the sheet's range can still have no row object, as with a blank row.
        // That gives an empty GridFileRow rather than null.
        Row row = sheet.getRow(index);
        List<String> cells = new ArrayList<>();
        if (row != null) {
            // getLastCellNum is one past the last cell's index, so every column up to it is
            // covered and gaps become empty strings to keep column positions; cells in A and C
            // give ["a", "", "c"].
            for (int c = 0; c < row.getLastCellNum(); c++) {
                Cell cell = row.getCell(c);
                cells.add(cell == null ? "" : mFormatter.formatCellValue(cell));
            }
        }
        return new GridFileRow(cells);
    }

    @Override
    public void close() {
        if (mWorkbook != null) {
            try {
                mWorkbook.close();
            } catch (IOException e) {
                LOGGER.debug("Unable to close {}", mFile, e);
            }
            mWorkbook = null;
            mSheet = null;
        }
    }
}
