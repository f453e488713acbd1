/*
 * Reveals "Meta Refresh N" columns for every refresh tag after the first. populate uses the URL's
 * refresh tag count. writeExtraColumns saves the number of visible MetaRefreshColumn instances,
 * and readExtraColumns feeds that saved int back in so the same columns reappear.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaRefreshDisplayManager extends PersistentDisplayManager {
  public MetaRefreshDisplayManager(String storageKey, String columnTitle) {
    super("MetaRefreshDisplayManager", storageKey, columnTitle);
  }

  @Override
  public void populate(UrlRecord result, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    showRefreshColumns(namesToColumns, record, result.getMetaRefreshTags().size());
  }

  @Override
  public void writeExtraColumns(ObjectOutputStream stream, Map<String, DisplayColumn> namesToColumns) throws IOException {
    stream.writeInt(ColumnCounter.countVisible(namesToColumns, MetaRefreshColumn.class));
  }

  @Override
  public void readExtraColumns(ObjectInputStream inputStream, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) throws IOException {
    showRefreshColumns(namesToColumns, record, inputStream.readInt());
  }

  private void showRefreshColumns(Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record, int maxVisible) {
    // Covers positions 2 to maxVisible only, so a count of 0 or 1 reveals nothing. Each name must
    // already be in namesToColumns.
    for (int i = 2; i < 1 + maxVisible; i++) {
      DisplayColumn column = namesToColumns.get(MetaRefreshColumn.nameFor(i));
      // Skipping visible columns means record gains each column once, however often this runs.
      if (!column.isVisible()) {
        column.setVisible(true);
        record.add(column);
      }
    }
  }
}
