/*
 * Reveals extra H2 text and H2 length columns to match the number of H2 texts a crawled URL holds,
 * using the inherited heading logic.
 */
package seo.spider.columndata;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

public class H2DisplayManager extends HeadingDisplayManager<H2Column> {
  public H2DisplayManager(String className, String columnTitle) {
    // For each position the namer yields two names, the H2 text column name and its matching
    // length column name.
    super(className, columnTitle, H2Column.class, index -> Arrays.asList(new String[] { H2Column.formatH2Name(index), H2LengthColumn.nameFor(index) }));
  }

  @Override
  public void populate(UrlRecord result, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    super.showColumns(namesToColumns, record, result.getH2Texts().size());
  }
}
