/*
 * Sorts eligible crawled URLs into Search Console filters. Every eligible URL joins ALL, and once
 * the GSC store holds any data each URL is matched to its entry and placed in the no-data,
 * clicks-above and non-indexable filters. process adds a URL and updateUrl refreshes it, both
 * through classifyIndexableUrl. onSearchConsoleDataLoaded reclassifies every URL already in ALL
 * when data arrives, and the orphan filter is filled only by the post-crawl task pair that
 * getOptionalAction returns.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import seo.spider.displaystrategy.SearchConsoleDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

public class SearchConsoleSeoElement extends SeoElement
{
    public static final String SEARCH_CONSOLE_NAME = SeoElementType.SEARCH_CONSOLE.getLocalisedName();
    public static final SeoElementFilterKey ALL_KEY = SeoElementFilterKey.GSC_ALL;
    private static final SeoElementFilterKey CLICKS_ABOVE_KEY = SeoElementFilterKey.GSC_CLICKS_ABOVE;
    private static final SeoElementFilterKey NO_DATA_KEY = SeoElementFilterKey.GSC_NO_DATA;
    static final SeoElementFilterKey NON_INDEXABLE_WITH_GSC_DATA_KEY = SeoElementFilterKey.GSC_NON_INDEXABLE_WITH_GSC_DATA;
    public static final SeoElementFilterKey ORPHAN_URLS_KEY = SeoElementFilterKey.GSC_ORPHAN_URLS;

    private static final List<SeoElementFilterKey> KEYS = Arrays.asList(ALL_KEY, CLICKS_ABOVE_KEY, NO_DATA_KEY, NON_INDEXABLE_WITH_GSC_DATA_KEY, ORPHAN_URLS_KEY);

    public SearchConsoleSeoElement(ResultsAccessor resultsAccessor)
    {
        super(resultsAccessor, SeoElementType.SEARCH_CONSOLE, KEYS);
        registerKey(ALL_KEY, UpdateMode.DURING_CRAWL);
        registerKey(CLICKS_ABOVE_KEY, UpdateMode.DURING_CRAWL);
        registerKey(NO_DATA_KEY, UpdateMode.DURING_CRAWL);
        registerKey(NON_INDEXABLE_WITH_GSC_DATA_KEY, UpdateMode.DURING_CRAWL);
        // Orphans update during analysis; the other four filters update during the crawl.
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
        registerAction(key, k -> new ContentRequest(new SearchConsoleDisplayStrategy(updateMode, results, k)));
    }

    private void classifyUrl(UrlRecord urlRecord, Consumer<ContentRequest> updateRequest)
    {
        // The lookup uses the full encoded URL with its protocol, unlike the analytics element,
        // which strips the protocol first.
        AhrefsMetricsRecord record = urlRecord.getCrawlContext().getResults().getGscStore().getEntry(urlRecord.getEncodedUrl());
        if (record == null)
        {
            // Without an entry, only the no-data filter is chosen and no click or indexability
            // check runs.
            updateRequest.accept(findAction(NO_DATA_KEY, CrawlDiffType.NONE));
        }
        else
        {
            // The clicks value is read by field name and cast to Integer; 0 clicks stays out of
            // the filter, and 1 or more goes in.
            if ((Integer) record.getValue("mClicks") > 0)
            {
                updateRequest.accept(findAction(CLICKS_ABOVE_KEY, CrawlDiffType.NONE));
            }
            // This check is independent of clicks, so a non-indexable URL with clicks joins both
            // filters.
            if (!IndexabilityChecks.isIndexable(urlRecord))
            {
                updateRequest.accept(findAction(NON_INDEXABLE_WITH_GSC_DATA_KEY, CrawlDiffType.NONE));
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
                () -> new GscCrawlAnalysisRunTask(this),
                () -> new GscCrawlAnalysisClearTask(this),
                "GoogleSearchConsoleAnalysisTask",
                SEARCH_CONSOLE_NAME,
                SeoElementFilterKey.joinPostCrawlNames(KEYS),
                true));
    }

    @Override
    public void updateUrl(UrlRecord urlRecord)
    {
        // Same routing as process, but each chosen filter updates its existing entry.
        classifyIndexableUrl(urlRecord, vcr -> vcr.update(urlRecord));
    }

    @Override
    public String getDescription()
    {
        return "Internal URLs with associated Google Search Console data";
    }

    @Override
    public void onSearchConsoleDataLoaded()
    {
        super.onSearchConsoleDataLoaded();

        // With an empty GSC store nothing is reclassified, which leaves the no-data filter empty.
        if (!results.getResults().getResults().getGscStore().isEmpty())
        {
            // Adds each URL already in ALL to the matching subfilters, using the data just loaded.
            findAction(ALL_KEY, CrawlDiffType.NONE).forEach(vcr -> classifyUrl(vcr, req -> req.addUrl(vcr)));
        }
    }

    private void classifyIndexableUrl(UrlRecord urlRecord, Consumer<ContentRequest> updateRequest)
    {
        // Ineligible URLs join no filter, not even ALL.
        if (isApplicable(urlRecord))
        {
            updateRequest.accept(findAction(ALL_KEY, CrawlDiffType.NONE));
            // Subfilters are decided only when the GSC store has entries; ALL membership does not
            // need them.
            if (!results.getResults().getResults().getGscStore().isEmpty())
                classifyUrl(urlRecord, updateRequest);
        }
    }
}
