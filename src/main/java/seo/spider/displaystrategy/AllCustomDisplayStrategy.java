/*
 * Lists address, content type and status columns plus one occurrences column per configured custom
 * search. A CustomSearchDisplayManager is the sole column extractor, so matchesRow and applyChange
 * can update the map as results arrive. Visibility for each search is set when the list is built
 * and worked out again from the current configuration on rebuildColumns.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import seo.spider.columndata.ContentTypeColumn;
import seo.spider.columndata.CustomSearchOccurrencesColumn;
import seo.spider.columndata.CustomSearchDisplayManager;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.config.custom.search.CustomSearchInfo;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for all custom searches.
 */
public class AllCustomDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;

  public AllCustomDisplayStrategy(String legacyName, ResultsAccessor results, SeoElementKey key) {
    super(buildColumns(results), "AllCustomDisplayStrategy",
        Collections.singletonList(new CustomSearchDisplayManager(legacyName, results)), SortData.NONE, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new ContentTypeColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    addSearchColumns(columns, results);
    return columns;
  }

  /**
   * Creates a column for every configured search, hidden ones included, so the name-keyed map
   * holds one entry per search; only searches that have a query and pass validation start visible.
   * For example, with three searches where the second has no query, columns 1, 2 and 3 are added
   * and the visible list skips column 2.
   */
  static void addSearchColumns(List<DisplayColumn> columns, ResultsAccessor results) {
    SpiderCustomSearchConfig customSearchConfig = results.getConfigState().getCustomSearchConfig();
    for (int i = 0; i < customSearchConfig.getSearchCount(); i++) {
      CustomSearchInfo customSearch = customSearchConfig.getSearch(i);
      boolean visible = customSearch.hasQuery() && customSearch.validateSearch().isValid();
      // custom search columns are 1-indexed
      columns.add(new CustomSearchOccurrencesColumn(i + 1, 0, results, visible));
    }
  }
}
