/*
 * Manages the hreflang columns in three groups of language/URL column pairs: HTML hreflang,
 * HttpHreflang and sitemap hreflang. addAllColumns supplies a fixed starting set with index 0.
 * populate and readExtraColumns create further indexed columns on demand, registering each in the
 * name map and appending it to record. writeExtraColumns saves one int per group, and
 * readExtraColumns reads the three ints back in the same order, so the two methods must stay in
 * step.
 */
package seo.spider.columndata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import uk.co.mivotor.seospider.data.UrlRecord;

public class HreflangDisplayManager extends PersistentDisplayManager {
  public HreflangDisplayManager(String className, String rowsFullPath) {
    super("HreflangDisplayManager", className, rowsFullPath);
  }

  /**
   * Adds the occurrences column plus the index-0 column of each of the six hreflang column kinds.
   * Higher indices are only created by the add methods below.
   */
  public static void addAllColumns(List<DisplayColumn> newColumns) {
    newColumns.add(new HreflangOccurrencesColumn());
    newColumns.add(new HtmlHreflangColumn(0));
    newColumns.add(new HtmlHreflangUrlColumn(0));
    newColumns.add(new HttpHreflangLanguageColumn(0));
    newColumns.add(new HttpHreflangUrlColumn(0));
    newColumns.add(new SitemapHreflangColumn(0));
    newColumns.add(new SitemapHreflangUrlColumn(0));
  }

  @Override
  public void populate(UrlRecord result, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    // Each group call adds only the columns whose names are still missing, so calling populate for
    // many URLs grows the set to the largest count seen.
    addHtmlHreflangColumns(result.getHreflangHtml().size(), namesToColumns, record);
    addHreflangAltColumns(result.getMetaRefreshes().size(), namesToColumns, record);
    addHreflangOtherColumns(result.getHreflangSitemapLinks().size(), namesToColumns, record);
  }

  @Override
  public void writeExtraColumns(ObjectOutputStream stream, Map<String, DisplayColumn> namesToColumns) throws IOException {
    // The order HTML, Http, sitemap must match the order of the three readInt calls in
    // readExtraColumns, because the stream carries only bare ints.
    stream.writeInt(ColumnCounter.countVisible(namesToColumns, HtmlHreflangColumn.class));
    stream.writeInt(ColumnCounter.countVisible(namesToColumns, HttpHreflangLanguageColumn.class));
    stream.writeInt(ColumnCounter.countVisible(namesToColumns, SitemapHreflangColumn.class));
  }

  @Override
  public void readExtraColumns(ObjectInputStream inputStream, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) throws IOException {
    // Reads the three ints in the same order they were written, one for each group.
    addHtmlHreflangColumns(inputStream.readInt(), namesToColumns, record);
    addHreflangAltColumns(inputStream.readInt(), namesToColumns, record);
    addHreflangOtherColumns(inputStream.readInt(), namesToColumns, record);
  }

  private void addHtmlHreflangColumns(int maxVisible, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    // Indices run from 1 to maxVisible - 1, so index 0 from addAllColumns is never recreated; for
    // example, maxVisible 3 adds indices 1 and 2. The loop copies i into index because a lambda
    // may only capture effectively final locals.
    for (int i = 1; i < maxVisible; i++) {
      int index = i;
      addColumnIfAbsent(HtmlHreflangColumn.oneBased(i), () -> { return new HtmlHreflangColumn(index); }, namesToColumns, record);
      addColumnIfAbsent(HtmlHreflangUrlColumn.oneBased(i), () -> { return new HtmlHreflangUrlColumn(index); }, namesToColumns, record);
    }
  }

  private void addHreflangAltColumns(int maxVisible, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    for (int i = 1; i < maxVisible; i++) {
      int index = i;
      addColumnIfAbsent(HttpHreflangLanguageColumn.oneBased(i), () -> { return new HttpHreflangLanguageColumn(index); }, namesToColumns, record);
      addColumnIfAbsent(HttpHreflangUrlColumn.oneBased(i), () -> { return new HttpHreflangUrlColumn(index); }, namesToColumns, record);
    }
  }

  private void addHreflangOtherColumns(int maxVisible, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    for (int i = 1; i < maxVisible; i++) {
      int index = i;
      addColumnIfAbsent(SitemapHreflangColumn.oneBased(i), () -> { return new SitemapHreflangColumn(index); }, namesToColumns, record);
      addColumnIfAbsent(SitemapHreflangUrlColumn.oneBased(i), () -> { return new SitemapHreflangUrlColumn(index); }, namesToColumns, record);
    }
  }

  /**
   * Creates a column only when its name is absent, so repeated calls never duplicate entries. A
   * new column is marked dynamic, stored in the map under the given name and appended to record.
   */
  private static void addColumnIfAbsent(String name, Supplier<DisplayColumn> creator, Map<String, DisplayColumn> namesToColumns, List<DisplayColumn> record) {
    if (!namesToColumns.containsKey(name)) {
      DisplayColumn column = creator.get();
      column.setDynamic(true);
      namesToColumns.put(name, column);
      record.add(column);
    }
  }
}
