/*
 * Validity column for the n-th HTML hreflang link of a record; ValidityColumn receives the index
 * and both name formats, and this class only supplies the record's HTML hreflang list.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.ExtendedLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * HTML hreflang language code valid column.
 *
 */
public class HtmlHreflangLanguageCodeValidColumn extends ValidityColumn {

  public HtmlHreflangLanguageCodeValidColumn(int idx) {
    super(idx, "HTML hreflang %d Language Code Valid", "HTML hreflang code Language Code Valid");
  }

  @Override
  protected List<ExtendedLink> getItems(UrlRecord url) {
    List<ExtendedLink> hreflangs = url.getHreflangHtml();
    return hreflangs;
  }

}
