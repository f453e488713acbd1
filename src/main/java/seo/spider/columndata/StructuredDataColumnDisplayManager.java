/*
 * Decides how many numbered structured-data Type columns are shown. populate reveals extra Type
 * columns when a record has more than one item type, writeExtraColumns saves how many Type columns
 * are visible, and readExtraColumns restores that count, all through addColumns.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;

/**
 * Manages Structured Data columns.
 * 
 */
public class StructuredDataColumnDisplayManager extends PersistentDisplayManager {

  public StructuredDataColumnDisplayManager(String tabId, String tabTypeId) {
    super("StructuredDataColumnDisplayManager", tabId, tabTypeId);
  }

  @Override
  public void populate(UrlRecord record, Map<String, DisplayColumn> pairs,
      List<DisplayColumn> sequence) {
    Optional<RawStructuredData> data = record.getStructuredData();
    if (data.isPresent()) {
      Set<String> types = data.get().getItemTypes();
      // One type fits the first column, so extra columns start at two types; the count is capped
      // at 30, e.g. 45 types reveal Type-2 through Type-30.
      if (types.size() > 1) {
        addColumns(pairs, sequence, Math.min(types.size(), 30));
      }
    }
  }

  @Override
  public void writeExtraColumns(ObjectOutputStream out, Map<String, DisplayColumn> pairs)
      throws IOException {
    out.writeInt(ColumnCounter.countVisible(pairs, TypeColumn.class));
  }

  @Override
  public void readExtraColumns(ObjectInputStream in, Map<String, DisplayColumn> pairs,
      List<DisplayColumn> sequence) throws IOException {
    addColumns(pairs, sequence, in.readInt());
  }

  /**
   * Makes the columns from the second up to the given count visible and adds the ones that were
   * hidden to the given sequence.
   * 
   */
  private void addColumns(Map<String, DisplayColumn> pairs, List<DisplayColumn> sequence,
      int columnCount) {
    // Starts at 2, leaving column 1 alone; already visible columns are not appended, so repeated
    // calls add no duplicates to the sequence.
    for (int i = 2; i <= columnCount; ++i) {
      String columnName = TypeColumn.formatName(i);
      DisplayColumn column = pairs.get(columnName);
      if (!column.isVisible()) {
        column.setVisible(true);
        sequence.add(column);
      }
    }
  }
}
