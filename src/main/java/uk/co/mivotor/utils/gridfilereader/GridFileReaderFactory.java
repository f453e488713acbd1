package uk.co.mivotor.utils.gridfilereader;

import java.io.File;
import java.util.Locale;

/**
 * Picks the reader for a file by its extension: Excel for xls/xlsx, CSV otherwise.
 */
public final class GridFileReaderFactory {

    private GridFileReaderFactory() {
    }

    public static GridFileReader create(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return new ExcelGridFileReader(file);
        }
        return new CSVGridFileReader(file);
    }
}
