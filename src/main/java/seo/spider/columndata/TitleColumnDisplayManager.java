package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Manages the visibility of the extra title, title length and title pixel width columns.
 * 
 */
public class TitleColumnDisplayManager extends PersistentDisplayManager {

  public TitleColumnDisplayManager(String tabId, String tabTypeId) {
    super("TitleColumnDisplayManager", tabId, tabTypeId);
  }

  @Override
  public void populate(UrlRecord record, Map<String, DisplayColumn> pairs,
      List<DisplayColumn> sequence) {
    int h3Count = record.getTitles().size();
    addColumns(pairs, sequence, h3Count);
  }

  @Override
  public void writeExtraColumns(ObjectOutputStream out, Map<String, DisplayColumn> pairs)
      throws IOException {
    out.writeInt(ColumnCounter.countVisible(pairs, TitleColumn.class));
  }

  /*
   * This method adds title columns to the given display list.
   */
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
    for (int i = 2; i < 1 + columnCount; ++i) {
      List<String> names = Arrays.asList(TitleColumn.formatName(i), TitleLengthColumn.formatName(i),
          TitlePixelWidthColumn.formatName(i));
      for (String name : names) {
        DisplayColumn column = pairs.get(name);
        if (!column.isVisible()) {
          column.setVisible(true);
          sequence.add(column);
        }
      }
    }
  }
}
