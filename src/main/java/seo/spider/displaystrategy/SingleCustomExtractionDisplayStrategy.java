/*
 * Shows one custom extractor's values beside address and status columns. A
 * SingleCustomExtractionDisplayManager receives the 1-based extractor number and the key name. The
 * number is turned into a 0-based index for the extraction column and stored, so rebuildColumns
 * builds the same column again.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.CustomExtractionColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.SingleCustomExtractionDisplayManager;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for a single custom extractor.
 * <p>
 * Extractors are numbered from 1.
 */
public class SingleCustomExtractionDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;
  private final int columnIndex;

  public SingleCustomExtractionDisplayStrategy(String legacyName, ResultsAccessor results, int extractorNumber,
                                               SeoElementKey key) {
    // For extractorNumber 3 the column index is 2, while the manager still receives 3.
    super(buildColumns(results, extractorNumber - 1), "SingleCustomExtractionDisplayStrategy",
        Collections.singletonList(new SingleCustomExtractionDisplayManager(legacyName, key.getKeyName(), results,
            extractorNumber)),
        SortData.NONE, key);
    this.results = results;
    this.columnIndex = extractorNumber - 1;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results, columnIndex);
  }

  private static List<DisplayColumn> buildColumns(ResultsAccessor results, int columnIndex) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    // Without any configured filters only three columns are built; when filters exist the
    // extraction column is always visible, whatever its type.
    if (results.getConfigState().getCustomExtractionConfig().hasFilters()) {
      columns.add(new CustomExtractionColumn(columnIndex, 0, results, true));
    }
    return columns;
  }
}
