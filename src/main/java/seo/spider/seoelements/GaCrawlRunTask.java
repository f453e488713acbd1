/*
 * Walks every entry in the GA store after the crawl, one entry per processNext call. It maps each
 * entry's protocol-less key back to a crawled URL and adds that URL to the analytics orphan filter
 * when it is internal, eligible and has unlimited depth. The store iterator is opened in the
 * constructor, shared by all calls, and closed once the entries run out.
 */
package seo.spider.seoelements;

import java.util.Map;

import seo.spider.results.ResultsStorage;
import seo.spider.spider.DepthUtil;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.CloseableIterator;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.tasks.AbstractRunTask;
import uk.co.mivotor.utils.urlutil.URLUtil;

class GaCrawlRunTask extends AbstractRunTask
{
    final AnalyticsSeoElement owner;

    final ResultsStorage storage;
    private final Map<String, UrlRecord> urlsByKey;
    private final uk.co.mivotor.seospider.storage.MetricsStore dataSet;
    /**
     * Unparameterised iterator; processNext casts each element to a Map.Entry and uses only its
     * key.
     */
    private final CloseableIterator keyIterator;

    GaCrawlRunTask(AnalyticsSeoElement owner)
    {
        super(owner.results.getResults(), FilterKeyType.POST_CRAWL_ANALYSIS);
        this.owner = owner;

        this.storage = owner.results.getResults().getResults();
        this.urlsByKey = storage.getResultsByUrl();
        this.dataSet = storage.getGaStore();
        this.keyIterator = dataSet.getEntries();
    }

    @Override
    public int getTotalCount()
    {
        // Each processNext call consumes one entry, so the store size is the task's step count.
        return dataSet.size();
    }

    @Override
    public String getTaskName()
    {
        return "GaCrawlAnalysisRunTask";
    }

    @Override
    public boolean processNext()
    {
        if (keyIterator.hasNext())
        {
            // GA keys carry no protocol: try the http form first, then https
            String key = ((Map.Entry<String, ?>) keyIterator.next()).getKey();
            String crawlUrlHttp = URLUtil.makeGaUrlCrawlable(key, "http://");

            // If neither form was crawled, urlRecord stays null and processUrl ignores it.
            UrlRecord urlRecord = urlsByKey.get(crawlUrlHttp);
            if (urlRecord == null)
            {
                String crawlUrlHttps = URLUtil.makeGaUrlCrawlable(key, "https://");
                urlRecord = urlsByKey.get(crawlUrlHttps);
            }

            processUrl(urlRecord);
        }

        boolean hasMore = keyIterator.hasNext();
        // On the last step the orphan filter's display is refreshed once rather than per URL; with
        // an empty store this happens on the first call.
        if (!hasMore)
        {
            owner.findAction(AnalyticsSeoElement.ORPHAN_URLS_KEY, CrawlDiffType.NONE).refreshDisplay();
            keyIterator.close();
        }
        return hasMore;
    }

    @Override
    public void close()
    {
        keyIterator.close();
    }

    private void processUrl(UrlRecord urlRecord)
    {
        // An orphan: the crawl reached it through no link, so it has no depth
        if (urlRecord != null && urlRecord.isInternal() && DepthUtil.isUnlimitedDepth(urlRecord)
                && owner.isApplicable(urlRecord))
        {
            owner.findAction(AnalyticsSeoElement.ORPHAN_URLS_KEY, CrawlDiffType.NONE).addUrl(urlRecord);
        }
    }
}
