/*
 * Shows address and status columns followed by one column per configured custom extraction. A
 * CustomExtractionDisplayManager is the only extractor, so matchesRow and applyChange may change
 * columns as data arrives. Visibility for each extraction is taken from the configuration whenever
 * the list is built, including on rebuildColumns.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.CustomExtractionColumn;
import seo.spider.columndata.CustomExtractionDisplayManager;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.config.SpiderCustomExtractionConfig;
import seo.spider.extraction.CustomExtractionInfo;
import seo.spider.extraction.CustomExtractionInfo.ExtractionType;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for all custom extractions.
 */
public class CustomExtractionDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;

  public CustomExtractionDisplayStrategy(String legacyName, ResultsAccessor results, SeoElementKey key) {
    super(buildColumns(results), "CustomExtractionDisplayStrategy",
        Collections.singletonList(new CustomExtractionDisplayManager(legacyName, results)), SortData.NONE, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    addExtractionColumns(columns, results);
    return columns;
  }

  /**
   * Extractions are indexed from 0 here, unlike custom search columns, which start at 1. Every
   * extraction gets a column, so the map size follows the configured count, and only those whose
   * type is not INACTIVE start visible. Calling equals on the constant means a null type counts as
   * visible rather than throwing.
   */
  public static void addExtractionColumns(List<DisplayColumn> columns, ResultsAccessor results) {
    SpiderCustomExtractionConfig customExtractionConfig = results.getConfigState().getCustomExtractionConfig();
    for (int i = 0; i < customExtractionConfig.getFilterCount(); i++) {
      CustomExtractionInfo extraction = customExtractionConfig.getFilter(i);
      boolean visible = !ExtractionType.INACTIVE.equals(extraction.getExtractionType());
      columns.add(new CustomExtractionColumn(i, 0, results, visible));
    }
  }
}
