/*
 * Sorts internal HTML pages in status class 2 into PageSpeed opportunity filters, using the
 * metrics record stored for each page. The constructor registers one display request per filter
 * key. Crawl events (process, updateUrl) and batches of API results (onApiUpdate) both end in
 * applyForApiResult. That method places the page under each filter whose metric passes, or under
 * the request-error filter when the API call was not successful. The action passed in decides
 * whether the page is added or updated, and every lookup goes through findAction with
 * CrawlDiffType.NONE.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import seo.spider.columndata.PageSpeedMetricsItem;
import seo.spider.displaystrategy.PageSpeedDisplayStrategy;
import seo.spider.displaystrategy.PageSpeedDisplayStrategy.ShowErrorCols;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

public class PageSpeedElement extends SeoElement {

    public static final String NAME = SeoElementType.PAGE_SPEED.getLocalisedName();

    public static final SeoElementFilterKey allKey = SeoElementFilterKey.PAGESPEED_ALL;
    public static final SeoElementFilterKey renderBlockingKey = SeoElementFilterKey.PAGESPEED_RENDER_BLOCKING_RESOURCES;
    public static final SeoElementFilterKey offscreenImagesKey = SeoElementFilterKey.PAGESPEED_OFFSCREEN_IMAGES;
    public static final SeoElementFilterKey optimizedImagesKey = SeoElementFilterKey.PAGESPEED_USES_OPTIMIZED_IMAGES;
    public static final SeoElementFilterKey responsiveImagesKey = SeoElementFilterKey.PAGESPEED_USES_RESPONSIVE_IMAGES;
    public static final SeoElementFilterKey unminifiedCssKey = SeoElementFilterKey.PAGESPEED_UNMINIFIED_CSS;
    public static final SeoElementFilterKey unminifiedJsKey = SeoElementFilterKey.PAGESPEED_UNMINIFIED_JAVASCRIPT;
    public static final SeoElementFilterKey unusedCssRulesKey = SeoElementFilterKey.PAGESPEED_UNUSED_CSS_RULES;
    public static final SeoElementFilterKey unusedJsKey = SeoElementFilterKey.PAGESPEED_UNUSED_JAVASCRIPT;
    public static final SeoElementFilterKey webpImagesKey = SeoElementFilterKey.PAGESPEED_USES_WEBP_IMAGES;
    public static final SeoElementFilterKey textCompressionKey = SeoElementFilterKey.PAGESPEED_USES_TEXT_COMPRESSION;
    public static final SeoElementFilterKey preconnectKey = SeoElementFilterKey.PAGESPEED_USES_REL_PRECONNECT;
    public static final SeoElementFilterKey timeToFirstByteKey = SeoElementFilterKey.PAGESPEED_TIME_TO_FIRST_BYTE;
    public static final SeoElementFilterKey redirectsKey = SeoElementFilterKey.PAGESPEED_REDIRECTS;
    public static final SeoElementFilterKey preloadKey = SeoElementFilterKey.PAGESPEED_USES_REL_PRELOAD;
    public static final SeoElementFilterKey animatedContentKey = SeoElementFilterKey.PAGESPEED_EFFICIENT_ANIMATED_CONTENT;
    public static final SeoElementFilterKey domSizeKey = SeoElementFilterKey.PAGESPEED_DOM_SIZE;
    public static final SeoElementFilterKey bootupTimeKey = SeoElementFilterKey.PAGESPEED_BOOTUP_TIME;
    public static final SeoElementFilterKey longCacheTtlKey = SeoElementFilterKey.PAGESPEED_USES_LONG_CACHE_TTL;
    public static final SeoElementFilterKey mainThreadWorkKey = SeoElementFilterKey.PAGESPEED_MAIN_THREAD_WORK_BREAKDOWN;
    public static final SeoElementFilterKey fontDisplayKey = SeoElementFilterKey.PAGESPEED_FONT_DISPLAY;
    public static final SeoElementFilterKey requestErrorKey = SeoElementFilterKey.PAGESPEED_REQUEST_ERROR;

    /**
     * Lists each of the 22 keys declared above exactly once and is handed to the superclass. A new
     * key also needs a display strategy in the constructor and, for an opportunity, a test in
     * applyForApiResult.
     */
    private static final List<SeoElementFilterKey> filterKeys =
            Arrays.asList(allKey, renderBlockingKey, responsiveImagesKey, offscreenImagesKey, unminifiedCssKey,
                    unminifiedJsKey, unusedCssRulesKey, unusedJsKey, optimizedImagesKey, webpImagesKey,
                    textCompressionKey, preconnectKey, timeToFirstByteKey, redirectsKey, preloadKey, animatedContentKey,
                    domSizeKey, bootupTimeKey, longCacheTtlKey, mainThreadWorkKey, fontDisplayKey, requestErrorKey);

    public PageSpeedElement(ResultsAccessor resultsAccessor) {
        super(resultsAccessor, SeoElementType.PAGE_SPEED, filterKeys);
        // The all filter shows every exportable metric column plus error columns. Each opportunity
        // filter shows only its own columns without error columns.
        addDisplayStrategy(ShowErrorCols.YES, allKey, PageSpeedMetricsItem.getExportableItems());
        addDisplayStrategy(ShowErrorCols.NO, renderBlockingKey,
                Arrays.asList(PageSpeedMetricsItem.ELIMINATE_RENDER_BLOCKING_RESOURCES));
        addDisplayStrategy(ShowErrorCols.NO, responsiveImagesKey,
                Arrays.asList(PageSpeedMetricsItem.PROPERLY_SIZE_IMAGES_MS, PageSpeedMetricsItem.PROPERLY_SIZE_IMAGES_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, offscreenImagesKey,
                Arrays.asList(PageSpeedMetricsItem.DEFER_OFFSCREEN_IMAGES_MS, PageSpeedMetricsItem.DEFER_OFFSCREEN_IMAGES_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, unminifiedCssKey,
                Arrays.asList(PageSpeedMetricsItem.MINIFY_CSS_MS, PageSpeedMetricsItem.MINIFY_CSS_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, unminifiedJsKey,
                Arrays.asList(PageSpeedMetricsItem.MINIFY_JAVASCRIPT_MS, PageSpeedMetricsItem.MINIFY_JAVASCRIPT_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, unusedCssRulesKey,
                Arrays.asList(PageSpeedMetricsItem.REMOVE_UNUSED_CSS_MS, PageSpeedMetricsItem.REMOVE_UNUSED_CSS_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, unusedJsKey,
                Arrays.asList(PageSpeedMetricsItem.REMOVE_UNUSED_JAVASCRIPT_MS, PageSpeedMetricsItem.REMOVE_UNUSED_JAVASCRIPT_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, optimizedImagesKey,
                Arrays.asList(PageSpeedMetricsItem.EFFICIENTLY_ENCODE_IMAGES_MS, PageSpeedMetricsItem.EFFICIENTLY_ENCODE_IMAGES_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, webpImagesKey,
                Arrays.asList(PageSpeedMetricsItem.NEXT_GEN_IMAGES_MS, PageSpeedMetricsItem.NEXT_GEN_IMAGES_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, textCompressionKey,
                Arrays.asList(PageSpeedMetricsItem.TEXT_COMPRESSION_MS, PageSpeedMetricsItem.TEXT_COMPRESSION_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, preconnectKey,
                Arrays.asList(PageSpeedMetricsItem.PRECONNECT_MS));
        // Both the savings and the category column are shown here, but membership in this filter
        // is decided by the category item alone.
        addDisplayStrategy(ShowErrorCols.NO, timeToFirstByteKey,
                Arrays.asList(PageSpeedMetricsItem.SERVER_RESPONSE_TIMES_SAVINGS_MS, PageSpeedMetricsItem.SERVER_RESPONSE_TIMES_CATEGORY));
        addDisplayStrategy(ShowErrorCols.NO, redirectsKey,
                Arrays.asList(PageSpeedMetricsItem.REDIRECTS));
        addDisplayStrategy(ShowErrorCols.NO, preloadKey,
                Arrays.asList(PageSpeedMetricsItem.PRELOAD));
        addDisplayStrategy(ShowErrorCols.NO, animatedContentKey,
                Arrays.asList(PageSpeedMetricsItem.VIDEO_FORMAT_MS, PageSpeedMetricsItem.VIDEO_FORMAT_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, domSizeKey,
                Arrays.asList(PageSpeedMetricsItem.EXCESSIVE_DOM_SIZE));
        addDisplayStrategy(ShowErrorCols.NO, bootupTimeKey,
                Arrays.asList(PageSpeedMetricsItem.JS_EXECUTION_TIME, PageSpeedMetricsItem.JS_EXECUTION_TIME_CATEGORY));
        addDisplayStrategy(ShowErrorCols.NO, longCacheTtlKey,
                Arrays.asList(PageSpeedMetricsItem.INEFFICIENT_CACHE_POLICY));
        addDisplayStrategy(ShowErrorCols.NO, mainThreadWorkKey,
                Arrays.asList(PageSpeedMetricsItem.MAIN_THREAD_WORK_MS, PageSpeedMetricsItem.MAIN_THREAD_WORK_CATEGORY));
        addDisplayStrategy(ShowErrorCols.NO, fontDisplayKey,
                Arrays.asList(PageSpeedMetricsItem.TEXT_VISIBLE_DURING_LOAD));
        // A failed request has no metric values to show, so this filter lists no metric items and
        // keeps only the error columns.
        addDisplayStrategy(ShowErrorCols.YES, requestErrorKey,
                Collections.emptyList());
    }

    @Override
    public OverviewChartData getOverviewChartData() {
        // No overview chart is produced for this element.
        return OverviewChartData.none();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key) {
        // Only the all and request-error keys count as current; every opportunity key makes this
        // return true.
        return allKey != key && requestErrorKey != key;
    }

    @Override
    public void process(UrlRecord urlRecord, ProcessMode mode) {
        // A first pass over a page adds it to each filter it qualifies for.
        applyForPage(urlRecord, r -> r.addUrl(urlRecord));
    }

    @Override
    public void updateUrl(UrlRecord urlRecord) {
        // Same routing as process, but the matched requests update the record instead of adding
        // it.
        applyForPage(urlRecord, r -> r.update(urlRecord));
    }

    @Override
    public void onApiUpdate(List<UrlMetrics> apiResults) {
        // The superclass handles the update first, then each returned URL is sorted into the
        // filters.
        super.onApiUpdate(apiResults);
        applyForApiList(apiResults);
    }

    @Override
    public boolean isApplicable(UrlRecord urlRecord) {
        return isEligiblePage(urlRecord);
    }

    /**
     * All three checks must hold. An internal HTML page in status class 2 qualifies, while an
     * external page or one in another status class does not. The static form lets callers outside
     * this element apply the same rule.
     */
    public static boolean isEligiblePage(UrlRecord urlRecord) {
        return (urlRecord.isInternal() && ContentTypeChecks.isHtml(urlRecord) &&
                HttpStatusChecks.statusClass(urlRecord) == 2);
    }

    @Override
    public String getDescription() {
        return "PageSpeed Data";
    }

    @Override
    SeoElementFilterKey getPrimaryKey() {
        return allKey;
    }

    /**
     * Ineligible pages are skipped entirely. An eligible page always goes into the all filter,
     * even before any API data exists. The stored record is then looked up by the page's encoded
     * URL, and a null result leaves the page in the all filter only.
     */
    private void applyForPage(UrlRecord urlRecord, Consumer<ContentRequest> method) {
        if (isApplicable(urlRecord)) {
            method.accept(findAction(allKey, CrawlDiffType.NONE));
            AhrefsMetricsRecord apiMetrics = urlRecord.getCrawlContext().getResults().getPageSpeedStore().getEntry(urlRecord.getEncodedUrl());
            if (apiMetrics != null) {
                applyForApiResult(apiMetrics, method);
            }
        }
    }

    /**
     * Each result is matched back to its crawled record by URL, and results with no crawled record
     * are skipped. Unlike applyForPage, this path does not recheck eligibility or touch the all
     * filter, and it always adds rather than updates.
     */
    private void applyForApiList(List<UrlMetrics> apiResults) {
        for (UrlMetrics apiResult : apiResults) {
            AhrefsMetricsRecord apiMetrics = apiResult.getMetrics();
            UrlRecord urlRecord = results.getResults().getResult(apiResult.getUrl());
            if (urlRecord != null) {
                applyForApiResult(apiMetrics, r -> r.addUrl(urlRecord));
            }
        }
    }

    /**
     * For paired time and size metrics, the time item decides membership. For time to first byte,
     * JavaScript execution time and main-thread work, the category item decides. applyErrorState
     * acts only on unsuccessful records, so a record lands in opportunity filters or in request
     * error, never both.
     */
    private void applyForApiResult(AhrefsMetricsRecord apiMetrics, Consumer<ContentRequest> method) {
        if (apiMetrics.isSuccessful()) {
            applyMetric(apiMetrics, method, renderBlockingKey, PageSpeedMetricsItem.ELIMINATE_RENDER_BLOCKING_RESOURCES);
            applyMetric(apiMetrics, method, offscreenImagesKey, PageSpeedMetricsItem.DEFER_OFFSCREEN_IMAGES_MS);
            applyMetric(apiMetrics, method, optimizedImagesKey, PageSpeedMetricsItem.EFFICIENTLY_ENCODE_IMAGES_MS);
            applyMetric(apiMetrics, method, responsiveImagesKey, PageSpeedMetricsItem.PROPERLY_SIZE_IMAGES_MS);
            applyMetric(apiMetrics, method, unminifiedCssKey, PageSpeedMetricsItem.MINIFY_CSS_MS);
            applyMetric(apiMetrics, method, unminifiedJsKey, PageSpeedMetricsItem.MINIFY_JAVASCRIPT_MS);
            applyMetric(apiMetrics, method, unusedCssRulesKey, PageSpeedMetricsItem.REMOVE_UNUSED_CSS_MS);
            applyMetric(apiMetrics, method, unusedJsKey, PageSpeedMetricsItem.REMOVE_UNUSED_JAVASCRIPT_MS);
            applyMetric(apiMetrics, method, webpImagesKey, PageSpeedMetricsItem.NEXT_GEN_IMAGES_MS);
            applyMetric(apiMetrics, method, textCompressionKey, PageSpeedMetricsItem.TEXT_COMPRESSION_MS);
            applyMetric(apiMetrics, method, preconnectKey, PageSpeedMetricsItem.PRECONNECT_MS);
            applyMetric(apiMetrics, method, timeToFirstByteKey, PageSpeedMetricsItem.SERVER_RESPONSE_TIMES_CATEGORY);
            applyMetric(apiMetrics, method, redirectsKey, PageSpeedMetricsItem.REDIRECTS);
            applyMetric(apiMetrics, method, preloadKey, PageSpeedMetricsItem.PRELOAD);
            applyMetric(apiMetrics, method, animatedContentKey, PageSpeedMetricsItem.VIDEO_FORMAT_MS);
            applyMetric(apiMetrics, method, domSizeKey, PageSpeedMetricsItem.EXCESSIVE_DOM_SIZE);
            applyMetric(apiMetrics, method, bootupTimeKey, PageSpeedMetricsItem.JS_EXECUTION_TIME_CATEGORY);
            applyMetric(apiMetrics, method, longCacheTtlKey, PageSpeedMetricsItem.INEFFICIENT_CACHE_POLICY);
            applyMetric(apiMetrics, method, mainThreadWorkKey, PageSpeedMetricsItem.MAIN_THREAD_WORK_CATEGORY);
            applyMetric(apiMetrics, method, fontDisplayKey, PageSpeedMetricsItem.TEXT_VISIBLE_DURING_LOAD);
        }
        // Called outside the success branch because it does its own check for the unsuccessful
        // case.
        applyErrorState(apiMetrics, method);
    }

    private void applyErrorState(AhrefsMetricsRecord apiMetrics, Consumer<ContentRequest> method) {
        if (!apiMetrics.isSuccessful()) {
            method.accept(findAction(requestErrorKey, CrawlDiffType.NONE));
        }
    }

    /**
     * The metric item judges the record through passesFilter; a page can pass several items and so
     * appear under several filters.
     */
    private void applyMetric(AhrefsMetricsRecord apiMetrics, Consumer<ContentRequest> method,
                             SeoElementFilterKey filterKey, PageSpeedMetricsItem metricItem) {
        if (metricItem.passesFilter(apiMetrics)) {
            method.accept(findAction(filterKey, CrawlDiffType.NONE));
        }
    }

    /**
     * Registers a factory for the key: each call wraps a new PageSpeedDisplayStrategy, built from
     * the shared results and the given columns, in a ContentRequest.
     */
    private void addDisplayStrategy(ShowErrorCols yesOrNo, SeoElementFilterKey filterKey,
                                    Collection<PageSpeedMetricsItem> items) {
        registerAction(filterKey, fd -> new ContentRequest(new
                PageSpeedDisplayStrategy(yesOrNo, items, results, fd)));
    }
}
