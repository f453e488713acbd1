/*
 * Base for columns that show data about the n-th canonical link target of a record. computeValue
 * lists the destination URLs of the record's canonical HTML links, looks up the crawl result for
 * the n-th one, and hands that linked record to the subclass's extractText.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.data.AbstractLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import seo.spider.results.ResultsAccessor;

/**
 * This class defines an n-th linked-item column.
 */
public abstract class IndexedLinkColumn extends DisplayColumn {

  private int index;
  final ResultsAccessor results;

  protected IndexedLinkColumn(String nameFormat, int number, ResultsAccessor results) {
    // nameFormat must hold one integer placeholder, e.g. "X %d" with number 2 gives "X 2".
    super(formatName(number, nameFormat), nameFormat, 135, true);
    this.index = number - 1;
    this.results = results;
  }

  protected abstract String extractText(UrlRecord record);

  private static String formatName(int number, String nameFormat) {
    return String.format(nameFormat, number);
  }

  // Looks up the record of the n-th linked URL and extracts its text.
  @Override
  protected Object computeValue(UrlRecord record) {
    String value = null;
    if (results.getConfigState().getCrawlConfig().getExtractIndexability()) {
      List<String> urls = getLinkUrls(record);
      if (index < urls.size()) {
        UrlRecord linkedRecord = record.getCrawlContext().getResult(urls.get(index));
        // The linked URL may have no crawl result; then the value stays null, as it does when
        // indexability extraction is off or there are too few links.
        if (linkedRecord != null) {
          value = extractText(linkedRecord);
        }
      }
    }
    return value;
  }

  private List<String> getLinkUrls(UrlRecord record) {
    return record.getCanonicalHtmlLinks().stream().map(AbstractLink::getDestinationUrl).collect(Collectors.toList());
  }

}
