/*
 * Lays out the internal table of fourteen columns: address, content type, status code and text,
 * indexability and its status, first title, size, word count, crawl depth, inlinks, outlinks,
 * text-to-HTML ratio and hash. Columns that read crawl results get the ResultsAccessor; the rest
 * take nothing. The base class receives one list at construction, and createColumns builds a new,
 * equal one when asked; they stay alike only because both come from buildColumns.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.ContentTypeColumn;
import seo.spider.columndata.CrawlDepthColumn;
import seo.spider.columndata.WordCountColumn;
import seo.spider.columndata.DisplayColumn;
import seo.spider.columndata.HashColumn;
import seo.spider.columndata.IndexabilityColumn;
import seo.spider.columndata.IndexabilityStatusColumn;
import seo.spider.columndata.InlinksColumn;
import seo.spider.columndata.OutlinksColumn;
import seo.spider.columndata.TextToHtmlRatioColumn;
import seo.spider.columndata.SizeColumn;
import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.columndata.TitleColumn;
import seo.spider.results.ResultsAccessor;
import seo.spider.seoelements.SeoElementKey;

/**
 * A {@link DisplayStrategy} for the internal URL filters: the response, indexability, title and
 * the size, depth and link counts of each URL.
 */
public class InternalDisplayStrategy extends BaseDisplayStrategy {

  /**
   * Kept so that createColumns, an instance method called after construction, can pass it to the
   * static buildColumns.
   */
  private final ResultsAccessor results;

  public InternalDisplayStrategy(String legacyName, ResultsAccessor results, SeoElementKey key) {
    // results goes in as an argument because the field cannot be set before super returns.
    super(buildColumns(results), legacyName, SortData.NONE, key);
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
    columns.add(new IndexabilityColumn(results));
    columns.add(new IndexabilityStatusColumn(results));
    // Index 1 shows only the first title of each page.
    columns.add(new TitleColumn(1, results));
    columns.add(new SizeColumn(results));
    columns.add(new WordCountColumn(results));
    // Takes no ResultsAccessor, unlike most columns here.
    columns.add(new CrawlDepthColumn());
    columns.add(new InlinksColumn(results));
    columns.add(new OutlinksColumn(results));
    columns.add(new TextToHtmlRatioColumn(results));
    columns.add(new HashColumn(results));
    return columns;
  }
}
