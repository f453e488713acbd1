/*
 * Reveals "Meta Robots N" columns for every robots tag after the first. populate uses the URL's
 * robots tag count. writeExtraColumns saves the number of visible MetaRobotsColumn instances, and
 * readExtraColumns reads that int back so the same columns are shown again.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaRobotsDisplayManager extends PersistentDisplayManager {
  public MetaRobotsDisplayManager(String className, String columnTitle) {
    super("MetaRobotsDisplayManager", className, columnTitle);
  }

  @Override
  public void populate(UrlRecord result, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    showRobotsColumns(namesToColumns, record, result.getMetaRobotsTags().size());
  }

  @Override
  public void writeExtraColumns(ObjectOutputStream stream, Map<String, DisplayColumn> namesToColumns) throws IOException {
    stream.writeInt(ColumnCounter.countVisible(namesToColumns, MetaRobotsColumn.class));
  }

  @Override
  public void readExtraColumns(ObjectInputStream inputStream, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) throws IOException {
    showRobotsColumns(namesToColumns, record, inputStream.readInt());
  }

  private void showRobotsColumns(Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record, int maxVisible) {
    // Covers positions 2 to maxVisible only, so a count of 3 reveals "Meta Robots 2" and "Meta
    // Robots 3". Each name must already be in namesToColumns.
    for (int i = 2; i < 1 + maxVisible; i++) {
      DisplayColumn column = namesToColumns.get(MetaRobotsColumn.nameFor(i));
      // Columns that are already visible are skipped, so record gets each column once across
      // repeated calls.
      if (!column.isVisible()) {
        column.setVisible(true);
        record.add(column);
      }
    }
  }
}
