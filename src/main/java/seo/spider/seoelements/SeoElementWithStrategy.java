/*
 * Splits applicable URLs by content type: each URL is counted under the primary key and under
 * exactly one colour-coded bucket key chosen by selectAction. process adds and handleCrawledUrl
 * removes through the same dispatch, so a URL leaves the same buckets it entered as long as its
 * content type is unchanged. getColorMap pairs each bucket's localised name with its chart colour,
 * using the same getters that selectAction uses.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.scene.paint.Color;

import seo.spider.displaystrategy.DisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.ui.ColorUtils;

public abstract class SeoElementWithStrategy extends SeoElement {

  public SeoElementWithStrategy(
      ResultsAccessor results,
      final Function<SeoElementKey, DisplayStrategy> strategyFactory,
      final SeoElementType seoElement,
      final List<SeoElementFilterKey> filterKeys) {
    super(results, seoElement, filterKeys);
    // One ContentRequest per filter key and diff type, each built from the strategy for that
    // combination.
    filterKeys.forEach(key -> registerAction(key, seoElementKey -> createAction(seoElementKey, strategyFactory)));
  }

  @Override
  protected abstract SeoElementFilterKey getPrimaryKey();

  @Override
  public boolean isNotCurrentKey(SeoElementFilterKey key) {
    return getPrimaryKey() != key;
  }

  protected final Map<String, Color> getColorMap() {
    // Entries are keyed by localised name, so if two bucket getters returned keys with the same
    // name, the later put would leave only one colour in the map.
    final Map<String, Color> colorMap = new HashMap<>();
    colorMap.put(getSfGreenKey().getLocalisedName(), ColorUtils.SF_GREEN);
    colorMap.put(getMidGreenKey().getLocalisedName(), ColorUtils.MID_GREEN);
    colorMap.put(getLightGreenKey().getLocalisedName(), ColorUtils.LIGHT_GREEN);
    colorMap.put(getLightBlueKey().getLocalisedName(), ColorUtils.LIGHT_BLUE);
    colorMap.put(getMidBlueKey().getLocalisedName(), ColorUtils.MID_BLUE);
    colorMap.put(getDarkBlueKey().getLocalisedName(), ColorUtils.DARK_BLUE);
    colorMap.put(getMidGreyKey().getLocalisedName(), ColorUtils.MID_GREY);
    colorMap.put(getDarkYellowKey().getLocalisedName(), ColorUtils.DARK_YELLOW);
    return colorMap;
  }

  protected abstract SeoElementFilterKey getSfGreenKey();

  protected abstract SeoElementFilterKey getMidGreenKey();

  protected abstract SeoElementFilterKey getLightGreenKey();

  protected abstract SeoElementFilterKey getLightBlueKey();

  protected abstract SeoElementFilterKey getMidBlueKey();

  protected abstract SeoElementFilterKey getDarkBlueKey();

  protected abstract SeoElementFilterKey getMidGreyKey();

  protected abstract SeoElementFilterKey getDarkYellowKey();

  @Override
  public void process(final UrlRecord url, final ProcessMode processMode) {
    // processMode is not used here, and unlike AbstractFilteredElement there is no display
    // filtering, so every applicable URL is added.
    dispatch(url, action -> action.addUrl(url));
  }

  @Override
  public void handleCrawledUrl(final UrlRecord url) {
    dispatch(url, action -> action.removeUrl(url));
  }

  private void dispatch(final UrlRecord url, final Consumer<ContentRequest> action) {
    if (isApplicable(url)) {
      // The primary bucket is updated first and then the content-type bucket; both receive the
      // same add or remove.
      action.accept(findAction(getPrimaryKey(), CrawlDiffType.NONE));
      action.accept(selectAction(url));
    }
  }

  private ContentRequest selectAction(final UrlRecord url) {
    final ContentRequest action;
    // Checks run in this order and the first match wins, so a URL passing several tests lands in
    // the earlier bucket. Anything that matches none of the named types and is not flagged as an
    // other content type falls into the mid-grey bucket.
    if (ContentTypeChecks.isHtml(url)) {
      action = findAction(getSfGreenKey(), CrawlDiffType.NONE);
    } else if (ContentTypeChecks.isJavascript(url)) {
      action = findAction(getMidGreenKey(), CrawlDiffType.NONE);
    } else if (ContentTypeChecks.isImage(url)) {
      action = findAction(getLightBlueKey(), CrawlDiffType.NONE);
    } else if (ContentTypeChecks.isCss(url)) {
      action = findAction(getLightGreenKey(), CrawlDiffType.NONE);
    } else if (ContentTypeChecks.isPdf(url)) {
      action = findAction(getMidBlueKey(), CrawlDiffType.NONE);
    } else if (ContentTypeChecks.isFlash(url)) {
      action = findAction(getDarkBlueKey(), CrawlDiffType.NONE);
    } else if (url.getSeoPath() != null && !url.getSeoPath().isEmpty()) {
      action = findAction(getDarkYellowKey(), CrawlDiffType.NONE);
    } else {
      action = findAction(getMidGreyKey(), CrawlDiffType.NONE);
    }
    return action;
  }

  private ContentRequest createAction(final SeoElementKey key, final Function<SeoElementKey, DisplayStrategy> strategyFactory) {
    return new ContentRequest(strategyFactory.apply(key));
  }
}
