/*
 * Writes the collected near-duplicate matches to storage one page at a time, walking the rows of
 * the content element's all filter as captured at construction. Each step removes the row's entry
 * from the shared map and stores it with its highest score. When the row has any match, the step
 * also adds it to the near duplicates filter. step returns false once every row is done.
 */
package seo.spider.seoelements;

import java.util.Iterator;
import java.util.Map;

import seo.spider.results.ResultsContext;
import seo.spider.ui.duplicatecontent.DuplicateContentDetailsInfo;

import uk.co.mivotor.seospider.content.SimilarUrls;
import uk.co.mivotor.seospider.content.SimilarUrlsStorage;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.progress.BaseProgressableTask;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

public class DuplicateContentSaveTask
    extends BaseProgressableTask {

  private final ContentElement page;
  private final Map<String, SimilarUrls> similarUrlsByUrl;
  private static Runnable onSaved = () -> {
  };
  private final Iterator<UrlRecord> pageIterator;
  private final int totalCount;

  public DuplicateContentSaveTask(final ContentElement contentElement,
      final ResultsContext resultsContext, final Map<String, SimilarUrls> similarUrlsByUrl) {
    super(resultsContext, FilterKeyType.POST_CRAWL_ANALYSIS);
    page = contentElement;
    this.similarUrlsByUrl = similarUrlsByUrl;
    final var contentRequest = page.findAction(ContentElement.allFilter, CrawlDiffType.NONE);
    pageIterator = contentRequest.iterator();
    totalCount = contentRequest.size();
  }

  @Override
  public String getName() {
    return "DuplicateContentCrawlAnalysisSaveTask";
  }

  @Override
  protected boolean step() {
    if (pageIterator.hasNext()) {
      final var row = pageIterator.next();

      final var url = row.getEncodedUrl();
      final var similarUrls = similarUrlsByUrl.remove(url);
      // Every row in the all filter is expected to have an entry by this point, even if it is an
      // empty one.
      assert similarUrls != null;

      SimilarUrlsStorage.store(url, maxSimilarity(similarUrls), similarUrls, context);

      if (!similarUrls.isEmpty()) {
        page.findAction(ContentElement.nearDuplicatesFilter, CrawlDiffType.NONE).addUrl(row);
        onSaved.run();
      }
    }

    // Entries are consumed by removal, so after the last row the map must be empty; any leftover
    // URL was never among the all filter's rows.
    assert pageIterator.hasNext() || similarUrlsByUrl.isEmpty();

    return pageIterator.hasNext();
  }

  // Highest similarity among the matches, or -1 when there are none.
  private int maxSimilarity(final SimilarUrls similarUrls) {
    // Starting at -1 makes an empty list yield -1, while scores of 85 and 92 give 92.
    var maxSimilarity = -1;
    for (final DuplicateContentDetailsInfo similar : similarUrls.toList()) {
      maxSimilarity = Math.max(similar.getSimilarity(), maxSimilarity);
    }
    return maxSimilarity;
  }

  @Override
  public int getLoopCount() {
    return totalCount;
  }

  @Override
  public void cancel() {
    // no-op
  }
}
