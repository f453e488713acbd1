/*
 * Lays out one custom search's results: address, content type, status code and status, plus an
 * occurrences column only in SearchMode.CONTAINS. The index and mode are stored so rebuildColumns
 * produces the same shape; a strategy built with one mode never switches to the other.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.ContentTypeColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.OccurrencesColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.config.custom.search.SearchMode;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for a single custom search.
 */
public class CustomDisplayStrategy extends BaseDisplayStrategy {

  private final int searchIndex;
  private final SearchMode searchMode;

  public CustomDisplayStrategy(int searchIndex, SearchMode searchMode, SeoElementKey key) {
    super(buildColumns(searchIndex, searchMode), "CustomDisplayStrategy", SortData.NONE, key);
    this.searchIndex = searchIndex;
    this.searchMode = searchMode;
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns(searchIndex, searchMode);
  }

  private static List<DisplayColumn> buildColumns(int searchIndex, SearchMode searchMode) {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new AddressColumn());
    columns.add(new ContentTypeColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    // Any other mode yields four columns, so model indices stop at 3. The index goes to the column
    // unchanged, whereas the all-searches layout adds 1.
    if (searchMode == SearchMode.CONTAINS) {
      columns.add(new OccurrencesColumn(searchIndex));
    }
    return columns;
  }
}
