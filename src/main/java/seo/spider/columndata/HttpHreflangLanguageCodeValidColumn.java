/*
 * Validity column for the n-th HTTP hreflang language code; ValidityColumn receives the index and
 * both name formats, while getItems supplies the record's meta refresh link list.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * HTTP hreflang language code valid column.
 *
 */
public class HttpHreflangLanguageCodeValidColumn extends ValidityColumn {

  public HttpHreflangLanguageCodeValidColumn(int idx) {
    super(idx, "HTTP hreflang %d Language Code Valid", "HTTP hreflang Language Code Valid");
  }

  @Override
  protected List<ExtendedLink> getItems(UrlRecord url) {
    List<ExtendedLink> hreflangs = url.getMetaRefreshes();
    return hreflangs;
  }

}
