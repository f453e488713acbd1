/*
 * Classifies internal 2xx HTML pages into filter buckets for one page element. Every applicable
 * URL goes into the primary key's list, and a fully checked URL also goes into the over-length,
 * empty and multiple lists according to what extractValues returns. process adds URLs and
 * handleCrawledUrl removes them through the same processElement path, so both directions apply the
 * same checks. Each full check ends by handing the page to the shared storage, which resetState
 * finishes after clearing all lists.
 */
package seo.spider.seoelements;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import seo.spider.config.SpiderFilterWatermarkConfig;
import seo.spider.displaystrategy.DisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.DuplicateTracker;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.functional.Callback;

public abstract class AbstractFilteredElement extends SeoElement implements KeyProvider {

  /**
   * Store that receives each fully checked page: process passes it the process mode,
   * handleCrawledUrl uses processPage, and resetState finishes it.
   */
  protected DuplicateTracker storage;

  public AbstractFilteredElement(
      ResultsAccessor results,
      Function<SeoElementKey, DisplayStrategy> strategyFactory,
      SeoElementType seoElement,
      List<SeoElementFilterKey> filterKeys) {
    super(results, seoElement, filterKeys);
    // Each filter key gets one ContentRequest per CrawlDiffType, each built from the display
    // strategy for that key and diff.
    filterKeys.forEach(key -> registerAction(key, seoElementKey -> createAction(seoElementKey, strategyFactory)));
  }

  @Override
  protected abstract SeoElementFilterKey getPrimaryKey();

  protected abstract SeoElementFilterKey getEmptyKey();

  protected abstract SeoElementFilterKey getOverLengthKey();

  protected abstract SeoElementFilterKey getMultipleKey();

  protected abstract int getWatermark(SpiderFilterWatermarkConfig config);

  protected abstract List<String> extractValues(UrlRecord url);

  @Override
  public OverviewChartData getOverviewChartData() {
    return OverviewChartData.bar();
  }

  @Override
  public boolean isNotCurrentKey(SeoElementFilterKey key) {
    return getPrimaryKey() != key;
  }

  @Override
  public void resetState() {
    super.resetState();
    storage.clear();
  }

  @Override
  public boolean isApplicable(UrlRecord url) {
    return url.isInternal() && HttpStatusChecks.statusClass(url) == 2 && ContentTypeChecks.isHtml(url);
  }

  @Override
  public void process(UrlRecord url, ProcessMode processMode) {
    processElement(url, action -> action.addUrl(url), () -> storage.track(url, processMode), shouldDisplay(url));
  }

  @Override
  public void handleCrawledUrl(UrlRecord url) {
    processElement(url, action -> action.removeUrl(url), () -> storage.untrack(url), true);
  }

  @Override
  public String getDescription() {
    return "Internal HTML pages with 2xx response";
  }

  private void processElement(
      final UrlRecord url,
      final Consumer<ContentRequest> action,
      final Callback clearCallback,
      final boolean fullyApplicable) {
    // The primary bucket is updated for every applicable URL, but the value checks and storage
    // callback run only when fullyApplicable. For process that flag is shouldDisplay, so pages
    // rejected by display filtering are counted only in the primary list.
    if (isApplicable(url)) {
      action.accept(findAction(getPrimaryKey(), CrawlDiffType.NONE));
      if (fullyApplicable) {
        final List<String> values = extractValues(url);
        checkLength(values, action);
        checkEmpty(values, action);
        checkMultiple(values, action);
        clearCallback.call();
      }
    }
  }

  private void checkMultiple(final List<String> values, final Consumer<ContentRequest> action) {
    if (values.size() > 1) {
      action.accept(findAction(getMultipleKey(), CrawlDiffType.NONE));
    }
  }

  private void checkEmpty(final List<String> values, final Consumer<ContentRequest> action) {
    if (isAllEmpty(values)) {
      action.accept(findAction(getEmptyKey(), CrawlDiffType.NONE));
    }
  }

  private final void checkLength(final List<String> values, final Consumer<ContentRequest> action) {
    for (final String value : values) {
      // Flags the URL once as soon as any value exceeds the watermark. For example, with a
      // watermark of 60, values of 40 and 65 characters add the URL to the over-length list once,
      // and the multiple check then adds it there as well.
      if (!(value.length() <= getWatermark(results.getConfigState().getFilterWatermarkConfig()))) {
        action.accept(findAction(getOverLengthKey(), CrawlDiffType.NONE));
        break;
      }
    }
  }

  private ContentRequest createAction(final SeoElementKey key, final Function<SeoElementKey, DisplayStrategy> strategyFactory) {
    return new ContentRequest(strategyFactory.apply(key));
  }

  @Override
  public List<String> getKeys(UrlRecord url) {
    return extractValues(url);
  }
}
