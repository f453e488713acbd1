/*
 * Tracks indexable pages that need an escaped-fragment form, sorting them into an all filter plus
 * two sub-filters: one for hashbang URLs and one for pages without a hash fragment. The
 * constructor registers an AJAX crawling display strategy for each of the three filter keys.
 * process and handleCrawledUrl both go through applyToPage, which adds or removes the row in the
 * all filter and in whichever sub-filters apply. Because of this, adding and removing follow the
 * same rules.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import seo.spider.displaystrategy.AJAXCrawlingDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.UglyUrls;
import seo.spider.url.UrlUtils;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.ui.ColorUtils;

public class AjaxFragmentElement
    extends SeoElement {

  public static final String AJAX_TYPE = SeoElementType.AJAX.getLocalisedName();

  public static final SeoElementFilterKey ALL_FILTER = SeoElementFilterKey.AJAX_ALL;
  public static final SeoElementFilterKey WITH_FRAGMENT_FILTER =
      SeoElementFilterKey.AJAX_WITH_HASH_FRAGMENT;
  public static final SeoElementFilterKey WITHOUT_FRAGMENT_FILTER =
      SeoElementFilterKey.AJAX_WITHOUT_HASH_FRAGMENT;

  private static final List<SeoElementFilterKey> FILTER_KEYS =
      Arrays.asList(ALL_FILTER, WITH_FRAGMENT_FILTER, WITHOUT_FRAGMENT_FILTER);

  public AjaxFragmentElement(final ResultsAccessor resultsAccessor) {
    super(resultsAccessor, SeoElementType.AJAX, FILTER_KEYS);

    FILTER_KEYS.forEach(filterKey -> registerAction(filterKey, this::createDisplayStrategy));
  }

  @Override
  public OverviewChartData getOverviewChartData() {
    // Only the two sub-filters get colours, so the pie leaves out the all filter, which holds
    // every row from both of them.
    final Map colorsByNames = new HashMap<>();
    colorsByNames.put(WITH_FRAGMENT_FILTER.getLocalisedName(), ColorUtils.DARK_GREEN);
    colorsByNames.put(WITHOUT_FRAGMENT_FILTER.getLocalisedName(), ColorUtils.MID_GREEN);
    return OverviewChartData.pie(colorsByNames);
  }

  @Override
  public boolean isNotCurrentKey(final SeoElementFilterKey currentFilterKey) {
    // Every key except the all filter counts as not current, including keys outside FILTER_KEYS.
    return ALL_FILTER != currentFilterKey;
  }

  @Override
  public boolean isApplicable(final UrlRecord urlRecord) {
    return urlRecord.isInternal() && UglyUrls.needsUglyUrl(urlRecord);
  }

  @Override
  public void process(final UrlRecord urlRecord, final ProcessMode mode) {
    applyToPage(urlRecord, action -> action.addUrl(urlRecord));
  }

  @Override
  public void handleCrawledUrl(final UrlRecord urlRecord) {
    // Removal reruns isApplicable and the sub-filter checks against the row's current state, so it
    // only reaches filters whose conditions still hold.
    applyToPage(urlRecord, action -> action.removeUrl(urlRecord));
  }

  @Override
  public String getDescription() {
    return "Internal pages crawled in escaped fragment form";
  }

  @Override
  SeoElementFilterKey getPrimaryKey() {
    return ALL_FILTER;
  }

  private void applyEscapedFragment(final UrlRecord urlRecord,
      final Consumer<ContentRequest> action) {
    if (UrlUtils.isHashbangUrl(urlRecord.getEncodedUrl())) {
      action.accept(findAction(WITH_FRAGMENT_FILTER, CrawlDiffType.NONE));
    }
  }

  private void applyWithoutHashFragment(final UrlRecord urlRecord,
      final Consumer<ContentRequest> action) {
    if (urlRecord.isCrawlInEscapedFragmentForm()) {
      action.accept(findAction(WITHOUT_FRAGMENT_FILTER, CrawlDiffType.NONE));
    }
  }

  private void applyToPage(final UrlRecord urlRecord,
      final Consumer<ContentRequest> action) {
    if (isApplicable(urlRecord)) {
      action.accept(findAction(ALL_FILTER, CrawlDiffType.NONE));
      // The two sub-filter checks are independent, so an applicable row can land in both, one or
      // neither of them while always being in the all filter.
      applyEscapedFragment(urlRecord, action);
      applyWithoutHashFragment(urlRecord, action);
    }
  }

  private ContentRequest createDisplayStrategy(final SeoElementKey seoElementKey) {
    return new ContentRequest(new AJAXCrawlingDisplayStrategy(seoElementKey));
  }
}
