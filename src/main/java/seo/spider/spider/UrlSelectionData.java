/*
 * Wraps a list of UrlRecord entries; the list reference is stored as given, and toString prints it
 * under the label mUrlToRespider.
 */
package seo.spider.spider;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

public class UrlSelectionData {

  private final List<UrlRecord> urls;

  public UrlSelectionData(final List<UrlRecord> urls) {
    this.urls = urls;
  }

  public List<UrlRecord> getUrls() {
    return urls;
  }

  @Override
  public String toString() {
    return "SpiderUrlSelectionData [mUrlToRespider=" + urls.toString() + "]";
  }
}
