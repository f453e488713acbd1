/*
 * Column showing the URL's MD5 sum, or null when hash extraction is switched off in the crawl
 * config, which is checked on every call.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.data.UrlRecord;

public class HashColumn extends DisplayColumn {
  private final ResultsAccessor results;

  public HashColumn(ResultsAccessor results) {
    super("Hash", 250);
    this.results = results;
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    return (this.results.getConfigState().getCrawlConfig().getExtractHashValue()) ? result.getMd5sum() : null;
  }
}
