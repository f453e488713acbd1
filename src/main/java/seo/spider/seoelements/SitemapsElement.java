/*
 * The XML Sitemaps tab. During the crawl every internal URL goes into the all filter, and
 * each crawled sitemap is checked against the protocol's limits (50,000 URLs, 50MB). After the
 * crawl an analysis counts, for every URL, how many crawled sitemaps list it, and fills the
 * in-sitemap, not-in-sitemap, multiple-sitemaps, non-indexable-in-sitemap and orphan filters.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import seo.spider.displaystrategy.SitemapsDisplayStrategy;
import seo.spider.displaystrategy.UpdateMode;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.DepthUtil;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.SitemapXmlLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.tasks.AbstractClearTask;
import uk.co.mivotor.seospider.tasks.AbstractTask;
import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * process and handleCrawledUrl keep the all filter and the two limit filters current during the
 * crawl, while the analysis filters are filled only by the task that getOptionalAction hands out.
 */
public class SitemapsElement extends SeoElement
{
    /**
     * XmlSitemapReport passes this as its tab name, and getOptionalAction passes it to the
     * analysis task.
     */
    public static final String SITEMAPS_TYPE_NAME = SeoElementType.SITEMAPS.getLocalisedName();

    public static final SeoElementFilterKey ALL_FILTER = SeoElementFilterKey.SITEMAPS_ALL;
    public static final SeoElementFilterKey URLS_IN_SITEMAP_FILTER = SeoElementFilterKey.SITEMAPS_URLS_IN_SITEMAP;
    public static final SeoElementFilterKey NOT_IN_SITEMAP_FILTER = SeoElementFilterKey.SITEMAPS_NOT_IN_SITEMAP;
    public static final SeoElementFilterKey ORPHAN_URL_FILTER = SeoElementFilterKey.SITEMAPS_ORPHAN_URL;
    public static final SeoElementFilterKey NON_INDEXABLE_URL_FILTER = SeoElementFilterKey.SITEMAPS_NON_INDEXABLE_URL_IN_SITEMAP;
    public static final SeoElementFilterKey IN_MULTIPLE_SITEMAPS_FILTER = SeoElementFilterKey.SITEMAPS_IN_MULTIPLE_SITEMAPS;
    public static final SeoElementFilterKey OVER_50K_URLS_FILTER = SeoElementFilterKey.SITEMAPS_OVER_50K_URLS;
    public static final SeoElementFilterKey OVER_50_MB_FILTER = SeoElementFilterKey.SITEMAPS_OVER_50_MB;

    /** The sitemaps protocol's limits for one file. */
    static final int MAX_URLS_PER_SITEMAP = 50_000;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the 50L makes the product long, and the > test in
     * isOverSizeLimit lets a body of exactly this size pass.
     */
    static final long MAX_BYTES_PER_SITEMAP = 50L * 1024 * 1024;

    /**
     * Each key gets a request registered in the constructor, so findAction finds one for any of
     * them.
     */
    private static final List<SeoElementFilterKey> FILTER_KEYS = Arrays.asList(ALL_FILTER, URLS_IN_SITEMAP_FILTER,
            NOT_IN_SITEMAP_FILTER, ORPHAN_URL_FILTER, NON_INDEXABLE_URL_FILTER, IN_MULTIPLE_SITEMAPS_FILTER,
            OVER_50K_URLS_FILTER, OVER_50_MB_FILTER);

    /**
     * Only these are filled by analyse and emptied by clearAnalysisFilters; the all and limit
     * filters belong to process.
     */
    private static final List<SeoElementFilterKey> ANALYSIS_KEYS = Arrays.asList(URLS_IN_SITEMAP_FILTER,
            NOT_IN_SITEMAP_FILTER, ORPHAN_URL_FILTER, NON_INDEXABLE_URL_FILTER, IN_MULTIPLE_SITEMAPS_FILTER);

    /**
     * isApplicable delegates to this element, so the all filter holds the same URLs that
     * InternalElement accepts.
     */
    private final InternalElement internalElement;

    public SitemapsElement(ResultsAccessor resultsAccessor, InternalElement internalElement)
    {
        super(resultsAccessor, SeoElementType.SITEMAPS, FILTER_KEYS);
        this.internalElement = internalElement;
        // Keys of the post-crawl analysis type get a display strategy that updates during
        // analysis, and all others one that updates during the crawl.
        FILTER_KEYS.forEach(key -> registerAction(key, k -> new ContentRequest(new SitemapsDisplayStrategy(
                key.getFilterKeyType() == FilterKeyType.POST_CRAWL_ANALYSIS ? UpdateMode.DURING_ANALYSIS : UpdateMode.DURING_CRAWL,
                results, k))));
    }

    @Override
    public OverviewChartData getOverviewChartData()
    {
        return OverviewChartData.bar();
    }

    @Override
    public String getDescription()
    {
        return "Internal URLs and the XML Sitemaps that list them";
    }

    @Override
    SeoElementFilterKey getPrimaryKey()
    {
        return ALL_FILTER;
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key)
    {
        return ALL_FILTER != key;
    }

    @Override
    public boolean isApplicable(UrlRecord url)
    {
        return internalElement.isApplicable(url);
    }

    @Override
    public void process(UrlRecord url, ProcessMode mode)
    {
        if (isApplicable(url))
        {
            findAction(ALL_FILTER, CrawlDiffType.NONE).addUrl(url);
        }
        // The limit checks are not gated by isApplicable, so a sitemap that is not in the all
        // filter can still land in the two limit filters.
        if (isOverUrlLimit(url))
        {
            findAction(OVER_50K_URLS_FILTER, CrawlDiffType.NONE).addUrl(url);
        }
        if (isOverSizeLimit(url))
        {
            findAction(OVER_50_MB_FILTER, CrawlDiffType.NONE).addUrl(url);
        }
    }

    @Override
    public void handleCrawledUrl(UrlRecord url)
    {
        // Removes the URL from all eight filters, covering every one that process or analyse could
        // have put it in.
        findAction(ALL_FILTER, CrawlDiffType.NONE).removeUrl(url);
        findAction(OVER_50K_URLS_FILTER, CrawlDiffType.NONE).removeUrl(url);
        findAction(OVER_50_MB_FILTER, CrawlDiffType.NONE).removeUrl(url);
        for (SeoElementFilterKey key : ANALYSIS_KEYS)
        {
            findAction(key, CrawlDiffType.NONE).removeUrl(url);
        }
    }

    @Override
    public Optional<CrawlAnalysisTask> getOptionalAction()
    {
        // The run and clear tasks are built through suppliers, and each one is bound to this
        // element.
        return Optional.of(new CrawlAnalysisTask(
                () -> new AnalysisTask(this),
                () -> new ClearTask(this),
                "SitemapsCrawlAnalysis",
                SITEMAPS_TYPE_NAME,
                SeoElementFilterKey.joinPostCrawlNames(ANALYSIS_KEYS),
                false));
    }

    static boolean isSitemap(UrlRecord url)
    {
        // A record counts as a sitemap only when it lists at least one entry, so an empty sitemap
        // is not one.
        return !url.getSitemapXmlLinks().isEmpty();
    }

    static boolean isOverUrlLimit(UrlRecord url)
    {
        // No isSitemap test is needed, since more than 50,000 entries implies a sitemap; 50,001
        // entries is over the limit, and exactly 50,000 is not.
        return url.getSitemapXmlLinks().size() > MAX_URLS_PER_SITEMAP;
    }

    static boolean isOverSizeLimit(UrlRecord url)
    {
        // For example, a 60MB sitemap with entries is over the limit, but a 60MB page without
        // sitemap entries is not.
        return isSitemap(url) && url.getBodySize() > MAX_BYTES_PER_SITEMAP;
    }

    /**
     * For every address listed in a crawled sitemap, the number of distinct sitemaps that list it.
     */
    static Map<String, Integer> countSitemapListings(Iterable<UrlRecord> records)
    {
        Map<String, Integer> listings = new HashMap<>();
        for (UrlRecord record : records)
        {
            // The set makes a sitemap that lists the same address twice count once; if A lists x
            // twice and B lists x once, x maps to 2.
            Set<String> listed = new HashSet<>();
            for (SitemapXmlLink link : record.getSitemapXmlLinks())
            {
                listed.add(link.getUrl());
            }
            // The first listing inserts 1, and each further sitemap adds 1.
            listed.forEach(address -> listings.merge(address, 1, Integer::sum));
        }
        return listings;
    }

    /**
     * Sorts the URLs of the all filter by how many sitemaps list them.
     */
    void analyse()
    {
        // Takes a snapshot of every crawled record, not just internal ones, so that any crawled
        // sitemap's entries are counted.
        List<UrlRecord> crawled = List.copyOf(results.getResults().getResults().getResultsByUrl().values());
        Map<String, Integer> listings = countSitemapListings(crawled);
        // Only URLs in the all filter are classified, and the counts come from the snapshot taken
        // above.
        for (UrlRecord url : findAction(ALL_FILTER, CrawlDiffType.NONE).copyUrls())
        {
            // The sitemap entry string must equal the record's encoded URL exactly; any other form
            // of the address counts as not listed.
            int count = listings.getOrDefault(url.getEncodedUrl(), 0);
            if (count == 0)
            {
                findAction(NOT_IN_SITEMAP_FILTER, CrawlDiffType.NONE).addUrl(url);
                // Skips the remaining checks, so an unlisted URL lands only in the not-in-sitemap
                // filter.
                continue;
            }
            findAction(URLS_IN_SITEMAP_FILTER, CrawlDiffType.NONE).addUrl(url);
            // A count of 2 puts the URL in both the in-sitemap and multiple-sitemaps filters.
            if (count > 1)
            {
                findAction(IN_MULTIPLE_SITEMAPS_FILTER, CrawlDiffType.NONE).addUrl(url);
            }
            if (!IndexabilityChecks.isIndexable(url))
            {
                findAction(NON_INDEXABLE_URL_FILTER, CrawlDiffType.NONE).addUrl(url);
            }
            // Found by the crawl only through a sitemap: no link reaches it, so it has no depth.
            if (DepthUtil.isUnlimitedDepth(url))
            {
                findAction(ORPHAN_URL_FILTER, CrawlDiffType.NONE).addUrl(url);
            }
        }
    }

    /**
     * Leaves the all filter and the limit filters untouched, since those belong to the crawl.
     */
    void clearAnalysisFilters()
    {
        for (SeoElementFilterKey key : ANALYSIS_KEYS)
        {
            findAction(key, CrawlDiffType.NONE).clear();
        }
    }

    private static final class AnalysisTask extends AbstractTask
    {
        private final SitemapsElement owner;

        AnalysisTask(SitemapsElement owner)
        {
            this.owner = owner;
        }

        @Override
        protected void execute()
        {
            // Clearing first makes a rerun start from empty analysis filters, so a URL that is no
            // longer listed does not stay in the in-sitemap filter from an earlier run.
            owner.clearAnalysisFilters();
            owner.analyse();
        }

        @Override
        public String getTaskName()
        {
            return "SitemapsCrawlAnalysisRunTask";
        }
    }

    private static final class ClearTask extends AbstractClearTask
    {
        private final SitemapsElement owner;

        ClearTask(SitemapsElement owner)
        {
            this.owner = owner;
        }

        @Override
        protected void run()
        {
            // Empties the analysis filters without rerunning analyse.
            owner.clearAnalysisFilters();
        }

        @Override
        public String getTaskName()
        {
            return "SitemapsCrawlAnalysisClearTask";
        }
    }
}
