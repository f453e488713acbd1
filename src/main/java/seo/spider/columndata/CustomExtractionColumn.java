package seo.spider.columndata;

import java.util.List;
import java.util.Map;

import seo.spider.config.SpiderCustomExtractionConfig;
import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * One value found by a custom extractor: the item at itemIndex among the matches of the extractor
 * at index (both zero-based).
 */
public class CustomExtractionColumn extends DisplayColumn {

  private final int index;
  private final int itemIndex;

  public CustomExtractionColumn(int index, int itemIndex, ResultsAccessor results, boolean visible) {
    super(buildName(index, itemIndex), buildName(index, 0), buildDisplayName(index, itemIndex, results), 250, visible);
    this.index = index;
    this.itemIndex = itemIndex;
  }

  public int getIndex() {
    return index;
  }

  public int getItemIndex() {
    return itemIndex;
  }

  /**
   * The canonical name, which does not change when the extractor is renamed: "Extractor 1 1" for
   * the first match of the first extractor.
   */
  public static String buildName(int index, int itemIndex) {
    return "Extractor " + (index + 1) + " " + (itemIndex + 1);
  }

  private static String buildDisplayName(int index, int itemIndex, ResultsAccessor results) {
    SpiderCustomExtractionConfig config = results.getConfigState().getCustomExtractionConfig();
    String name = index < config.getFilterCount() ? config.getFilter(index).getName() : "Extractor " + (index + 1);
    return name + " " + (itemIndex + 1);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    Map<Integer, List<String>> extractions = record.getCustomExtraction();
    List<String> items = extractions == null ? null : extractions.get(index);
    return items != null && itemIndex < items.size() ? items.get(itemIndex) : null;
  }
}
