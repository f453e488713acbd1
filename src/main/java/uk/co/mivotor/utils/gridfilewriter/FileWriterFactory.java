/*
 * Maps the save location's file type string to a writer, then names its sheets after the title
 * when one is given.
 */
package uk.co.mivotor.utils.gridfilewriter;

import java.io.IOException;

import uk.co.mivotor.utils.savelocation.SaveLocationData;

/**
 * Picks the writer for a save location by its file type: xls, xlsx, gsheet, else CSV.
 */
public final class FileWriterFactory {

    private FileWriterFactory() {
    }

    /**
     * The type must match exactly, so "XLSX" falls through to CSV. A null title leaves the
     * writer's default naming, which is "Sheet" for Excel.
     */
    public static GridFileWriter createGridFileWriter(SaveLocationData location, String title) throws IOException {
        GridFileWriter writer = switch (location.getFileType()) {
            case "xls" -> new ExcelGridFileWriter(location.getFile(), false);
            case "xlsx" -> new ExcelGridFileWriter(location.getFile(), true);
            case SaveLocationData.GOOGLE_SHEET_EXTENSION -> new GoogleSheetsGridFileWriter(location);
            default -> new CsvGridFileWriter(location.getFile());
        };
        if (title != null) {
            writer.setSheetBaseName(title);
        }
        return writer;
    }
}
