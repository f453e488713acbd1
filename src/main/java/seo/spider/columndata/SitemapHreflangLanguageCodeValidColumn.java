/*
 * Validity column for the n-th sitemap hreflang link of a record; ValidityColumn receives the
 * index and both name formats, and this class only supplies the record's sitemap hreflang links.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Sitemap hreflang language code valid column.
 *
 */
public class SitemapHreflangLanguageCodeValidColumn extends ValidityColumn {

  public SitemapHreflangLanguageCodeValidColumn(int idx) {
    super(idx, "Sitemap hreflang %d Language Code Valid", "Sitemap hreflang Language Code Valid");
  }

  @Override
  protected List<ExtendedLink> getItems(UrlRecord url) {
    return url.getHreflangSitemapLinks();
  }

}
