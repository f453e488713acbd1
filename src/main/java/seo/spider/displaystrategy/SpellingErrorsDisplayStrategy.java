/*
 * Shows address, spelling errors, language and indexability columns for spelling views, with the
 * sort order supplied by the caller. The spelling column comes from the same factory the
 * all-content layout uses. There are no extractors, so matchesRow never reports column changes.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.LanguageColumn;
import seo.spider.columndata.LanguageToolColumns;
import seo.spider.columndata.AddressColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for spelling errors.
 */
public class SpellingErrorsDisplayStrategy extends BaseDisplayStrategy {

  private final ResultsAccessor results;

  public SpellingErrorsDisplayStrategy(ResultsAccessor results, SortData sortData, SeoElementKey key) {
    super(buildColumns(results), "SpellingErrorsDisplayStrategy", sortData, key);
    this.results = results;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(results);
  }

  /**
   * Static so the super constructor can build the list before results is assigned; rebuildColumns
   * calls it again.
   */
  private static List<DisplayColumn> buildColumns(ResultsAccessor results) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(LanguageToolColumns.createSpellingErrorsColumn(results));
    columns.add(new LanguageColumn());
    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    return columns;
  }
}
