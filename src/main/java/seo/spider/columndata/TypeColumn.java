/*
 * Shows the n-th item type of a record's structured data, named like "Type-2" for index 2, or an
 * empty string when there is no such type.
 */
package seo.spider.columndata;

import java.util.ArrayList;
import java.util.Optional;
import java.util.Set;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;

/**
 * Type column.
 * 
 */
public class TypeColumn extends DisplayColumn {

  private int index;

  public TypeColumn(int idx, boolean vis) {
    super(formatName(idx), "Type", 100, vis);
    this.index = idx - 1;
  }

  public static String formatName(int idx) {
    return new StringBuilder().append("Type").append("-").append(idx).toString();
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    String type = "";
    Optional<RawStructuredData> data = record.getStructuredData();
    if (data.isPresent()) {
      Set<String> types = data.get().getItemTypes();
      // The position follows the iteration order of the set from getItemTypes, so the n-th type is
      // only as stable as that order.
      if (index < types.size()) {
        // Set is not indexed so copy it into an array list.
        type = new ArrayList<>(types).get(index);
      }
    }
    return type;
  }
}
