/*
 * Builds the four-column layout for the AJAX crawling view: pretty URL, ugly URL, status code and
 * status. It has no default sort and no column extractors. The constructor and rebuildColumns
 * share one static builder, so a rebuild yields fresh column objects in the same order.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.PrettyUrlColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.columndata.UglyUrlColumn;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for AJAX crawling.
 */
public class AJAXCrawlingDisplayStrategy extends BaseDisplayStrategy {

  public AJAXCrawlingDisplayStrategy(SeoElementKey key) {
    super(buildColumns(), "AJAXCrawlingDisplayStrategy", SortData.NONE, key);
  }

  @Override
  protected List<DisplayColumn> createColumns() {
    return buildColumns();
  }

  private static List<DisplayColumn> buildColumns() {
    List<DisplayColumn> columns = new ArrayList<>();
    columns.add(new PrettyUrlColumn());
    columns.add(new UglyUrlColumn());
    columns.add(new StatusCodeColumn());
    columns.add(new StatusColumn());
    return columns;
  }
}
