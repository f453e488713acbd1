/*
 * Base for a report element that owns a set of filter keys, each backed by one ContentRequest per
 * CrawlDiffType held in a SeoElementRegistry. Subclasses register those requests at construction
 * and then route URLs into them through process and handleCrawledUrl; every lookup goes through
 * findAction by key and diff. The lifecycle broadcasts such as resetAll, flushAll and rebuildAll
 * touch only the NONE-diff request of each filter key, while invalidate, activate and resetState
 * reach every registered request across all diffs.
 */
package seo.spider.seoelements;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.ui.BaseReportExporter;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.urls.ContentRequest;

public abstract class SeoElement {

  private final SeoElementType type;
  private final List<SeoElementFilterKey> filterKeys;
  private final SeoElementRegistry actions = new SeoElementRegistry();

  protected final ResultsAccessor results;

  protected SeoElement(ResultsAccessor results, final SeoElementType type, final List<SeoElementFilterKey> filterKeys) {
    this.results = results;
    this.type = type;
    this.filterKeys = filterKeys;
  }

  public void invalidate() {
    actions.getAllActions().forEach(ContentRequest::clear);
  }

  public ResultsAccessor getResults() {
    return results;
  }

  public void activate() {
    actions.getAllActions().forEach(ContentRequest::refreshDisplay);
  }

  public SeoElementType getType() {
    return type;
  }

  public final String getName() {
    return type.getLocalisedName();
  }

  public final List<SeoElementFilterKey> getFilterKeys() {
    return filterKeys;
  }
  
  /**
   * Builds the slug from the prefixed name; for example, element name "X" and filter "Y" give the
   * slug of "X - Y".
   */
  public String getLabel(final int i) { return BaseReportExporter.toSlug(getFormattedKey(i)); }

  /**
   * filterIndex is a position in filterKeys, and an index outside that list throws from List.get.
   */
  public final ContentRequest getAction(final int filterIndex, final CrawlDiffType diff) {
    return findAction(filterKeys.get(filterIndex), diff);
  }

  public final ContentRequest findAction(final SeoElementFilterKey filterKey, final CrawlDiffType diff) {
    return actions.getAction(diff, filterKey);
  }

  public final String getFormattedKey(final int filterIndex) {
    // The filter's user-facing name depends on the current display settings, so the same index can
    // format differently after those settings change.
    return prefixWithName(filterKeys.get(filterIndex).getUserFacingName(results.getConfigState()));
  }

  public abstract OverviewChartData getOverviewChartData();

  public abstract String getDescription();

  abstract SeoElementFilterKey getPrimaryKey();

  public Optional<CrawlAnalysisTask> getOptionalAction() {
    return Optional.empty();
  }

  public int getCount(SeoElementFilterKey sfKey, CrawlDiffType diff) {
    // Reports the size of the primary key's request for the given diff.
    return findAction(getPrimaryKey(), diff).size();
  }

  protected void registerAction(final SeoElementFilterKey key, final Function<SeoElementKey, ContentRequest> actionFactory) {
    // Registering a key creates requests for all diff types at once, so findAction returns a
    // request for any diff of a registered key; unregisterAction removes that same full set.
    for (final CrawlDiffType value : CrawlDiffType.values()) {
      final SeoElementKey seoElementKey = new SeoElementKey(key, value);
      actions.putAction(seoElementKey, actionFactory.apply(seoElementKey));
    }
  }

  protected void unregisterAction(final SeoElementFilterKey key) {
    for (final CrawlDiffType value : CrawlDiffType.values()) {
      final SeoElementKey seoElementKey = new SeoElementKey(key, value);
      actions.removeAction(seoElementKey);
    }
  }

  protected final String prefixWithName(final String filterName) {
    return getName() + " - " + filterName;
  }

  /**
   * Returns true for an empty list as well as for a list of zero-length strings. Whitespace counts
   * as content, so a single space makes it false.
   */
  protected final boolean isAllEmpty(final List<String> values) {
    boolean allEmpty = true;
    for (final String value : values) {
      if (!(value.length() <= 0)) {
        allEmpty = false;
        break;
      }
    }
    return allEmpty;
  }

  protected final boolean isAllBlank(final List<MetaTag> values) {
    boolean allEmpty = true;
    for (final MetaTag value : values) {
      // Checks the meta tag content untrimmed and stops at the first tag that has any characters.
      if (!(value.getContent().length() <= 0)) {
        allEmpty = false;
        break;
      }
    }
    return allEmpty;
  }

  /**
   * Matches the localised name case-insensitively and returns the first matching position, or -1
   * when no key matches.
   */
  public final int indexOfFilterName(final String filterName) {
    int index = -1;
    for (int i = 0; i < filterKeys.size(); i++) {
      if (filterKeys.get(i).getLocalisedName().equalsIgnoreCase(filterName)) {
        index = i;
        break;
      }
    }
    return index;
  }

  public void resetAll() {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).onShow();
    }
  }

  public void flushAll() {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).onHide();
    }
  }

  public void finishAll() {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).onReset();
    }
  }

  public void closeAll() {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).notifyCleared();
    }
  }

  public final void stopAll() {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).notifyCleared();
    }
  }

  public void onApiUpdate(final List<UrlMetrics> pages) {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).refreshDisplay();
    }
  }

  public void onDataLoaded(final UrlRecord site, final List<HreflangSitemapLink> xmlSitemapUrls) {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).refreshDisplay();
    }
  }

  public void rebuildAll() {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).refreshStrategy();
    }
  }

  public final void disposeAll() {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).notifyCleared();
    }
  }

  public abstract boolean isNotCurrentKey(SeoElementFilterKey key);

  public abstract boolean isApplicable(final UrlRecord url);

  public abstract void process(final UrlRecord url, final ProcessMode mode);

  /**
   * The null check skips keys that have no registered request for this diff instead of failing;
   * matching requests get the URL through addUrlSilently.
   */
  public final void updateKeys(final CrawlDiffType diff, final Set<SeoElementFilterKey> newKeys, final UrlRecord url) {
    newKeys.forEach(filterKey -> {
      final ContentRequest action = findAction(filterKey, diff);
      if (action != null) {
        action.addUrlSilently(url);
      }
    });
  }

  public void handleCrawledUrl(final UrlRecord page) {
    // By default an applicable page is dropped from every filter's NONE request; the subclasses
    // here override this to remove the page only from the lists they add it to.
    if (isApplicable(page)) {
      for (final SeoElementFilterKey key : filterKeys) {
        findAction(key, CrawlDiffType.NONE).removeUrl(page);
      }
    }
  }

  /** The crawl's storage is ready: the filters start empty and the elements load what they keep there. */
  public void onReady() {
    invalidate();
  }

  /**
   * Brings the filters in line with the current config before a crawl; only elements whose filters
   * come from the config (custom search, custom extraction) override this.
   */
  public void refreshConfig() {
  }

  public void resetState() {
    // Clears every request of every diff, the same as invalidate; subclasses extend this with
    // their own cleanup.
    actions.getAllActions().forEach(ContentRequest::clear);
  }

  @Override
  public String toString() {
    return getName();
  }

  // Shown unless non-indexable URLs are left out of the on-page filters and the URL is not indexable
  protected boolean shouldDisplay(final UrlRecord url) {
    return !results.getConfigState().getCrawlConfig().getIgnoreNonIndexableUrlsForOnPageFilters() || IndexabilityChecks.isIndexable(url);
  }

  /*
   * The calls the results manager, the element processor and the subclasses make, under their
   * names. Each outside-data callback tells the filters' tables that new columns may have data.
   */

  /** The element's name: the crawl settings decide by it whether the element is processed. */
  public String getCategory() {
    return getName();
  }

  public final ContentRequest getFilter(final SeoElementFilterKey filterKey, final CrawlDiffType diff) {
    return findAction(filterKey, diff);
  }

  @SuppressWarnings("unchecked")
  public final void processDiff(final CrawlDiffType diff, final Set<?> newKeys, final UrlRecord url) {
    updateKeys(diff, (Set<SeoElementFilterKey>) newKeys, url);
  }

  public final ContentRequest getFilterResult(final SeoElementFilterKey filterKey, final CrawlDiffType diff) {
    return findAction(filterKey, diff);
  }

  public final ContentRequest getRequest(final SeoElementFilterKey filterKey, final CrawlDiffType diff) {
    return findAction(filterKey, diff);
  }

  public final ContentRequest getContentRequest(final SeoElementFilterKey filterKey, final CrawlDiffType diff) {
    return findAction(filterKey, diff);
  }

  public final List<SeoElementFilterKey> getElementFilterKeys() {
    return getFilterKeys();
  }

  protected void removeDisplayStrategy(final SeoElementFilterKey key) {
    unregisterAction(key);
  }

  /** Whether the overview lets the key's row be chosen on its own. */
  public final boolean isKeyEnabled(final SeoElementFilterKey key) {
    return isNotCurrentKey(key);
  }

  /** The crawl's results and their configuration. */
  public final ResultsAccessor getConfig() {
    return results;
  }

  public final SeoElementFilterKey getDefaultKey() {
    return getPrimaryKey();
  }

  /** The post-crawl analysis whose state the filters' placeholder texts depend on. */
  public Optional<CrawlAnalysisTask> getPlaceholderState() {
    return getOptionalAction();
  }

  public int getCountForKey(final SeoElementFilterKey filterKey, final CrawlDiffType diff) {
    return getCount(filterKey, diff);
  }

  public void unprocess(final UrlRecord url) {
    handleCrawledUrl(url);
  }

  /** A URL read back from a saved crawl goes through the same filters as an imported one. */
  public void restore(final UrlRecord url) {
    process(url, ProcessMode.SEO_SPIDER_IMPORT);
  }

  /** The outside data of one URL changed: an applicable URL is classified again. */
  public void updateUrl(final UrlRecord url) {
    if (isApplicable(url)) {
      process(url, ProcessMode.SEO_SPIDER_IMPORT);
    }
  }

  public void update() {
    refreshConfig();
  }

  public void addResources(final UrlRecord url, final List<HreflangSitemapLink> resources) {
    onDataLoaded(url, resources);
  }

  public void onOutboundDataUpdated() {
    onCrawlComplete();
  }

  public void onInboundDataUpdated() {
    onSearchConsoleDataLoaded();
  }

  public void onPageDataUpdated() {
    onMajesticCompleted();
  }

  public void onHostDataUpdated() {
    onAhrefsCompleted();
  }

  public void onScriptDataUpdated() {
    refreshAllDisplays();
  }

  public void onRedirectDataUpdated(final List<UrlMetrics> pages) {
    onApiUpdate(pages);
  }

  /** Google Analytics data has been read for the crawl. */
  public void onCrawlComplete() {
    refreshAllDisplays();
  }

  public void onSearchConsoleDataLoaded() {
    refreshAllDisplays();
  }

  public void onMajesticCompleted() {
    refreshAllDisplays();
  }

  public void onAhrefsCompleted() {
    refreshAllDisplays();
  }

  /** Spelling and grammar were checked again: the filters of that kind are refreshed. */
  public void updateSpellingAndGrammar() {
    for (final SeoElementFilterKey key : filterKeys) {
      if (key.getFilterKeyType() == FilterKeyType.SPELLING_AND_GRAMMAR) {
        findAction(key, CrawlDiffType.NONE).refreshDisplay();
      }
    }
  }

  /** Drops what the post-crawl analysis put into the filters. */
  public void clearAnalysis() {
    for (final SeoElementFilterKey key : filterKeys) {
      if (key.getFilterKeyType() == FilterKeyType.POST_CRAWL_ANALYSIS) {
        findAction(key, CrawlDiffType.NONE).clear();
      }
    }
  }

  private void refreshAllDisplays() {
    for (final SeoElementFilterKey key : filterKeys) {
      findAction(key, CrawlDiffType.NONE).refreshDisplay();
    }
  }

}
