/*
 * Sorts eligible crawled URLs into analytics filters. Every eligible URL joins the ALL filter.
 * Once the GA store holds any data, each URL is also matched to its GA entry and placed in the
 * no-data, non-indexable, has-sessions and high-bounce-rate filters as its metrics dictate.
 * process adds a URL during the crawl and updateUrl refreshes it; both go through
 * classifyIndexableUrl, which hands each chosen ContentRequest to a callback. onCrawlComplete
 * reclassifies every URL already in ALL, and the orphan filter is filled only by the
 * GaCrawlRunTask and GaCrawlClearTask pair that getOptionalAction returns.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import seo.spider.displaystrategy.GoogleAnalyticsDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GoogleAnalyticsData;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class AnalyticsSeoElement extends SeoElement
{
    public static final String ANALYTICS_NAME = SeoElementType.ANALYTICS.getLocalisedName();
    public static final SeoElementFilterKey ALL_KEY = SeoElementFilterKey.GA_ALL;
    public static final SeoElementFilterKey HAS_SESSIONS_KEY = SeoElementFilterKey.GA_HAS_SESSIONS;
    public static final SeoElementFilterKey HIGH_BOUNCE_RATE_KEY = SeoElementFilterKey.GA_HIGH_BOUNCE_RATE;
    public static final SeoElementFilterKey NO_GA_DATA_KEY = SeoElementFilterKey.GA_NO_GA_DATA;
    public static final SeoElementFilterKey nonIndexableWithGaDataKey = SeoElementFilterKey.GA_NON_INDEXABLE_WITH_GA_DATA;
    public static final SeoElementFilterKey ORPHAN_URLS_KEY = SeoElementFilterKey.GA_ORPHAN_URLS;

    /**
     * Each key in this list is also registered in the constructor with its own update mode.
     */
    private static final List<SeoElementFilterKey> ALL_KEYS = Arrays.asList(ALL_KEY, HAS_SESSIONS_KEY, HIGH_BOUNCE_RATE_KEY, NO_GA_DATA_KEY, nonIndexableWithGaDataKey, ORPHAN_URLS_KEY);

    public AnalyticsSeoElement(ResultsAccessor resultsAccessor)
    {
        super(resultsAccessor, SeoElementType.ANALYTICS, ALL_KEYS);
        registerKey(ALL_KEY, UpdateMode.DURING_CRAWL);
        registerKey(HAS_SESSIONS_KEY, UpdateMode.DURING_CRAWL);
        registerKey(HIGH_BOUNCE_RATE_KEY, UpdateMode.DURING_CRAWL);
        registerKey(NO_GA_DATA_KEY, UpdateMode.DURING_CRAWL);
        registerKey(nonIndexableWithGaDataKey, UpdateMode.DURING_CRAWL);
        // Only the orphan filter updates during analysis, because GaCrawlRunTask fills it after
        // the crawl rather than classifyUrl.
        registerKey(ORPHAN_URLS_KEY, UpdateMode.DURING_ANALYSIS);
    }

    @Override
    public OverviewChartData getOverviewChartData()
    {
        return OverviewChartData.none();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key)
    {
        // Returns false only for ALL_KEY; every other key counts as not current.
        return ALL_KEY != key;
    }

    @Override
    SeoElementFilterKey getPrimaryKey()
    {
        return ALL_KEY;
    }

    @Override
    public boolean isApplicable(UrlRecord urlRecord)
    {
        return SeoElementEligibility.isEligible(urlRecord);
    }

    private void registerKey(SeoElementFilterKey key, UpdateMode updateMode)
    {
        // Each key gets a ContentRequest factory whose display strategy carries that key's update
        // mode and the shared results accessor.
        registerAction(key, k -> new ContentRequest(new GoogleAnalyticsDisplayStrategy(updateMode, results, k)));
    }

    private void classifyUrl(UrlRecord urlRecord, Consumer<ContentRequest> updateRequest)
    {
        // GA data is looked up by the URL without its protocol
        AhrefsMetricsRecord record = urlRecord.getCrawlContext().getResults().getGaStore().getEntry(URLUtil.removeProtocolPrefix(urlRecord.getEncodedUrl()));
        // With no GA entry for this URL, it goes only to the no-data filter and none of the metric
        // checks run.
        if (record == null)
        {
            updateRequest.accept(findAction(NO_GA_DATA_KEY, CrawlDiffType.NONE));
        }
        else
        {
            // A URL with GA data can land in several filters at once, since the non-indexable,
            // sessions and bounce checks are independent.
            if (!IndexabilityChecks.isIndexable(urlRecord))
            {
                updateRequest.accept(findAction(nonIndexableWithGaDataKey, CrawlDiffType.NONE));
            }

            // The metric is looked up among the user-selected GA metrics; a null result skips this
            // filter, and so do zero sessions, so 0 stays out and 1 goes in.
            Integer sessions = (Integer) GoogleAnalyticsData.findMetricValue(GAColumnHeaderType.SESSIONS, record, results.getConfigState().getGAConfig().getUserSelectedMetrics());
            if (sessions != null && sessions > 0)
            {
                updateRequest.accept(findAction(HAS_SESSIONS_KEY, CrawlDiffType.NONE));
            }

            Float bounceRate = (Float) GoogleAnalyticsData.findMetricValue(GAColumnHeaderType.BOUNCE_RATE, record, results.getConfigState().getGAConfig().getUserSelectedMetrics());
            // The limit is strict: a bounce rate of 70.0 stays out and 70.5 goes in.
            if (bounceRate != null && bounceRate > 70.0F)
            {
                updateRequest.accept(findAction(HIGH_BOUNCE_RATE_KEY, CrawlDiffType.NONE));
            }
        }
    }

    @Override
    public void process(UrlRecord urlRecord, ProcessMode processMode)
    {
        // ProcessMode is not consulted; the URL is added to each filter that classification
        // chooses.
        classifyIndexableUrl(urlRecord, vcr -> vcr.addUrl(urlRecord));
    }

    @Override
    public Optional<CrawlAnalysisTask> getOptionalAction()
    {
        return Optional.of(new CrawlAnalysisTask(
                () -> new GaCrawlRunTask(this),
                () -> new GaCrawlClearTask(this),
                "GoogleAnalyticsAnalysisTask",
                ANALYTICS_NAME,
                SeoElementFilterKey.joinPostCrawlNames(ALL_KEYS),
                true));
    }

    @Override
    public void updateUrl(UrlRecord urlRecord)
    {
        // Same routing as process, but each chosen filter updates its existing entry instead of
        // adding one.
        classifyIndexableUrl(urlRecord, vcr -> vcr.update(urlRecord));
    }

    @Override
    public String getDescription()
    {
        return "Internal URLs with associated Google Analytics data";
    }

    @Override
    public void onCrawlComplete()
    {
        super.onCrawlComplete();

        // With no GA data at all nothing is reclassified, so the no-data filter stays empty rather
        // than listing every URL.
        if (!results.getResults().getResults().getGaStore().isEmpty())
        {
            // Walks every URL already in the ALL filter and adds it to the matching subfilters,
            // using the GA store as it stands when the crawl ends.
            findAction(ALL_KEY, CrawlDiffType.NONE).forEach(vcr -> classifyUrl(vcr, req -> req.addUrl(vcr)));
        }
    }

    private void classifyIndexableUrl(UrlRecord urlRecord, Consumer<ContentRequest> updateRequest)
    {
        // Ineligible URLs touch no filter at all, not even ALL.
        if (isApplicable(urlRecord))
        {
            updateRequest.accept(findAction(ALL_KEY, CrawlDiffType.NONE));
            // ALL membership does not depend on GA data; the subfilters are decided only once the
            // GA store has some entries.
            if (!results.getResults().getResults().getGaStore().isEmpty())
                classifyUrl(urlRecord, updateRequest);
        }
    }
}
