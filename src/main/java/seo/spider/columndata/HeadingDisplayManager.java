/*
 * Generic base that reveals numbered heading columns after the first, for heading columns of type
 * A. The namer turns a one-based position into that position's column names. Subclasses call
 * showColumns from populate with a heading count. writeExtraColumns saves the number of visible A
 * columns, and readExtraColumns reads it back to reveal the same positions.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

public abstract class HeadingDisplayManager<A extends DisplayColumn> extends PersistentDisplayManager {
  private final Class<A> type;
  private final IntFunction<List<String>> namer;

  public HeadingDisplayManager(String className, String columnTitle, Class<A> type, IntFunction<List<String>> namer) {
    super("HeadingDisplayManager", className, columnTitle);
    this.type = type;
    this.namer = namer;
  }

  protected void showColumns(Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record, int maxVisible) {
    addColumns(namesToColumns, record, maxVisible);
  }

  @Override
  public void writeExtraColumns(ObjectOutputStream stream, Map<String, DisplayColumn> namesToColumns) throws IOException {
    stream.writeInt(ColumnCounter.countVisible(namesToColumns, this.type));
  }

  @Override
  public void readExtraColumns(ObjectInputStream inputStream, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) throws IOException {
    addColumns(namesToColumns, record, inputStream.readInt());
  }

  private void addColumns(Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record, int maxVisible) {
    // Positions run from 2 to maxVisible, so 0 or 1 reveals nothing, and maxVisible 3 reveals
    // positions 2 and 3. Every generated name must already be in namesToColumns.
    for (int i = 2; i < 1 + maxVisible; i++) {
      for (String columnName : this.namer.apply(i)) {
        DisplayColumn column = namesToColumns.get(columnName);
        // Columns that are already visible are skipped, so each column is added to record at most
        // once.
        if (!column.isVisible()) {
          column.setVisible(true);
          record.add(column);
        }
      }
    }
  }
}
