/*
 * Reveals extra canonical link columns. From a crawled URL it shows one column per canonical
 * found. Between sessions it saves the number of visible CanonicalLinkColumns and, on restore,
 * reveals that many columns again.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

public class CanonicalDisplayManager extends PersistentDisplayManager {

    public CanonicalDisplayManager(String urlKey, String qualifier) {
        super("CanonicalDisplayManager", urlKey, qualifier);
    }

    @Override
    public void populate(UrlRecord urlRecord, Map<String, DisplayColumn> existingColumns, List<DisplayColumn> addedColumns) {
        List<String> canonicals = urlRecord.getCanonicalHtmlUrls();
        int countCanonicals = canonicals.size();
        addCanonicalColumns(existingColumns, addedColumns, countCanonicals);
    }

    @Override
    public void writeExtraColumns(ObjectOutputStream outputStream, Map<String, DisplayColumn> existingColumns) throws IOException {
        // Only a count is saved, and readExtraColumns reads it back with readInt, so the write and
        // the read must stay in step.
        outputStream.writeInt(ColumnCounter.countVisible(existingColumns, CanonicalLinkColumn.class));
    }

    @Override
    public void readExtraColumns(ObjectInputStream inputStream, Map<String, DisplayColumn> existingColumns, List<DisplayColumn> addedColumns) throws IOException {
        int countCanonicals = inputStream.readInt();
        addCanonicalColumns(existingColumns, addedColumns, countCanonicals);
    }

    private void addCanonicalColumns(Map<String, DisplayColumn> existingColumns, List<DisplayColumn> addedColumns, int countCanonicals) {
        // Starts at column 2 and leaves column 1 as it is; with 3 canonicals, i takes the values 2
        // and 3. Columns that are already visible are skipped, so addedColumns holds only newly
        // revealed ones.
        for (int i = 2; i < 1 + countCanonicals; i++) {
            DisplayColumn column = existingColumns.get(CanonicalLinkColumn.formatName(i));
            if (!column.isVisible()) {
                column.setVisible(true);
                addedColumns.add(column);
            }
        }
    }
}
