/*
 * Reveals the extra meta description columns (text, length and pixel width) for each tag after the
 * first. populate uses the URL's tag count. writeExtraColumns saves the number of visible
 * MetaDescriptionColumn instances, and readExtraColumns reads that int back to reveal the same
 * positions.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

public class MetaDescriptionDisplayManager extends PersistentDisplayManager {
  public MetaDescriptionDisplayManager(String className, String columnTitle) {
    super("MetaDescriptionDisplayManager", className, columnTitle);
  }

  @Override
  public void populate(UrlRecord result, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    showDescriptionColumns(namesToColumns, record, result.getMetaDescriptionTags().size());
  }

  @Override
  public void writeExtraColumns(ObjectOutputStream stream, Map<String, DisplayColumn> namesToColumns) throws IOException {
    stream.writeInt(ColumnCounter.countVisible(namesToColumns, MetaDescriptionColumn.class));
  }

  @Override
  public void readExtraColumns(ObjectInputStream in, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) throws IOException {
    showDescriptionColumns(namesToColumns, record, in.readInt());
  }

  private void showDescriptionColumns(Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record, int maxVisible) {
    // Positions run from 2 to maxVisible, so a page with three tags reveals three columns each for
    // positions 2 and 3, six in all. Each name must already be in namesToColumns.
    for (int i = 2; i < 1 + maxVisible; i++) {
      for (String columnName : Arrays.asList(new String[] {
        MetaDescriptionColumn.nameFor(i),
        MetaDescriptionLengthColumn.nameFor(i),
        MetaDescriptionPixelWidthColumn.nameFor(i)
      })) {
        DisplayColumn column = namesToColumns.get(columnName);
        // Skipping columns that are already visible keeps record free of duplicates across
        // repeated calls.
        if (!column.isVisible()) {
          column.setVisible(true);
          record.add(column);
        }
      }
    }
  }
}
