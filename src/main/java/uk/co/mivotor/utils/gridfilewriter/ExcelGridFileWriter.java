/*
 * Turns each value line into a row of the current sheet, choosing a numeric, boolean or text cell
 * for each value. mRowIndex counts the rows. When it reaches the format's row limit, or after
 * setSheetBaseName, the next row starts a new sheet, named so that it is unique in the workbook.
 * For xlsx only a window of recent rows stays in memory; the rest go to temporary storage until
 * close writes the whole workbook to the file and disposes of it.
 */
package uk.co.mivotor.utils.gridfilewriter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Writes an Excel workbook: xls (held in memory) or xlsx (streamed). A sheet that reaches the
 * format's row limit goes on in a new sheet.
 */
public class ExcelGridFileWriter implements GridFileWriter {

    /**
     * Row window of the streaming workbook: once more than this many rows are held, older rows are
     * flushed to temporary storage.
     */
    private static final int XLSX_ROWS_IN_MEMORY = 100;

    private final File mFile;
    private final Workbook mWorkbook;
    private final SpreadsheetVersion mVersion;
    private String mSheetBaseName = "Sheet";
    private Sheet mSheet;
    private int mRowIndex;
    private int mSheetCount;

    public ExcelGridFileWriter(File file, boolean xlsx) {
        mFile = file;
        mWorkbook = xlsx ? new SXSSFWorkbook(XLSX_ROWS_IN_MEMORY) : new HSSFWorkbook();
        mVersion = xlsx ? SpreadsheetVersion.EXCEL2007 : SpreadsheetVersion.EXCEL97;
    }

    @Override
    public void writeColumnHeadings(List<String> headings) {
        writeValueLine(headings);
    }

    @Override
    public void writeValueLine(List<?> values) {
        Row row = nextRow();
        int column = 0;
        for (Object value : values) {
            if (column >= mVersion.getMaxColumns()) {
                break;
            }
            Cell cell = row.createCell(column++);
            // A Long beyond 2^53 cannot be held exactly as a double, so it is written as text
            // instead. For example, 9007199254740993L would become 9007199254740992 as a number.
            if (value instanceof Number number && !(value instanceof Long && Math.abs(number.longValue()) > (1L << 53))) {
                double d = number.doubleValue();
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    // NaN and infinity have no numeric cell form, so their text, such as "NaN", is
                    // stored.
                    cell.setCellValue(value.toString());
                } else {
                    cell.setCellValue(d);
                }
            } else if (value instanceof Boolean bool) {
                cell.setCellValue(bool);
            } else if (value != null) {
                String text = value.toString();
                // Text longer than the format allows is cut to its limit rather than rejected. A
                // null value leaves the cell created but empty.
                cell.setCellValue(text.length() > mVersion.getMaxTextLength() ? text.substring(0, mVersion.getMaxTextLength()) : text);
            }
        }
    }

    @Override
    public void writeNewLine() {
        nextRow();
    }

    private Row nextRow() {
        // For example, with xls the row after 65536 rows opens "Sheet 2" and starts again at row
        // 0.
        if (mSheet == null || mRowIndex >= mVersion.getMaxRows()) {
            newSheet();
        }
        return mSheet.createRow(mRowIndex++);
    }

    private void newSheet() {
        mSheetCount++;
        String name = mSheetCount == 1 ? mSheetBaseName : mSheetBaseName + " " + mSheetCount;
        String base = WorkbookUtil.createSafeSheetName(name);
        String safe = base;
        int suffix = 1;
        // A name already in use gets "_1", "_2" and so on appended, with the base shortened so the
        // result fits the sheet name limit. Calling setSheetBaseName("Data") twice gives sheets
        // "Data" and "Data_1".
        while (mWorkbook.getSheet(safe) != null) {
            String tail = "_" + suffix++;
            safe = base.substring(0, Math.min(base.length(), Workbook.MAX_SENSITIVE_SHEET_NAME_LEN - tail.length())) + tail;
        }
        mSheet = mWorkbook.createSheet(safe);
        mRowIndex = 0;
    }

    @Override
    public void setSheetBaseName(String name) {
        mSheetBaseName = name == null || name.isBlank() ? "Sheet" : name;
        // Resetting the count and the sheet makes the next row written open a fresh sheet named
        // exactly after the new base.
        mSheetCount = 0;
        mSheet = null;
    }

    @Override
    public void clearBuffer() {
        // Only a streaming sheet holds rows that can be pushed out; an xls workbook stays whole in
        // memory until close.
        if (mSheet instanceof org.apache.poi.xssf.streaming.SXSSFSheet sxssf) {
            try {
                sxssf.flushRows();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    @Override
    public int getMemoryOverhead() {
        return mWorkbook instanceof HSSFWorkbook ? 30 : 5;
    }

    @Override
    public void close() throws IOException {
        try {
            // A workbook with no sheets is given an empty one, so a file is produced even when
            // nothing was written.
            if (mWorkbook.getNumberOfSheets() == 0) {
                newSheet();
            }
            try (OutputStream out = Files.newOutputStream(mFile.toPath())) {
                mWorkbook.write(out);
            }
        } finally {
            if (mWorkbook instanceof SXSSFWorkbook sxssf) {
                sxssf.dispose();
            }
            mWorkbook.close();
        }
    }
}
