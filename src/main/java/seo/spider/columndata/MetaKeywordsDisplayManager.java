/*
 * Reveals the extra meta keywords text and length columns for each tag after the first. populate
 * sizes this from the URL's tag count. writeExtraColumns stores how many MetaKeywordsColumn
 * instances are visible, and readExtraColumns reads that int back to reveal the same positions.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaKeywordsDisplayManager extends PersistentDisplayManager {
  public MetaKeywordsDisplayManager(String storageKey, String columnTitle) {
    super("MetaKeywordsDisplayManager", storageKey, columnTitle);
  }

  @Override
  public void populate(UrlRecord result, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    showKeywordsColumns(namesToColumns, record, result.getMetaKeywordsTags().size());
  }

  @Override
  public void writeExtraColumns(ObjectOutputStream stream, Map<String, DisplayColumn> namesToColumns) throws IOException {
    stream.writeInt(ColumnCounter.countVisible(namesToColumns, MetaKeywordsColumn.class));
  }

  @Override
  public void readExtraColumns(ObjectInputStream inputStream, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> columns) throws IOException {
    showKeywordsColumns(namesToColumns, columns, inputStream.readInt());
  }

  private void showKeywordsColumns(Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record, int maxVisible) {
    // Positions run from 2 to maxVisible. For example, three tags reveal "Meta Keywords 2" and
    // "Meta Keywords 2 Length", and the same two for position 3. Both names must exist in the map.
    for (int i = 2; i < 1 + maxVisible; i++) {
      for (String columnName : Arrays.asList(new String[] {
        MetaKeywordsColumn.nameFor(i),
        MetaKeywordsLengthColumn.nameFor(i)
      })) {
        DisplayColumn column = namesToColumns.get(columnName);
        // Columns that are already visible are skipped, so each is appended to record at most
        // once.
        if (!column.isVisible()) {
          column.setVisible(true);
          record.add(column);
        }
      }
    }
  }
}
