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
    private final CloseableIterator keyIterator;
    private final UrlConverter urlConverter;

    GaCrawlRunTask(AnalyticsSeoElement owner)
    {
        super(owner.resultsAccessor.getCrawl(), FilterKeyType.POST_CRAWL_ANALYSIS);
        this.owner = owner;

        this.storage = owner.results.getCrawl().getResults();
        this.urlsByKey = storage.getUrlMap();
        this.dataSet = storage.getGaData();
        this.keyIterator = dataSet.keyIterator();
        this.urlConverter = new UrlConverter(storage);
    }

    @Override
    public int getTotalCount()
    {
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
            String key = keyIterator.next().getKey();
            String crawlUrlHttp = URLUtil.makeGaUrlCrawlable(key, "http://");

            UrlRecord urlRecord = urlsByKey.get(crawlUrlHttp);
            if (urlRecord == null)
            {
                String crawlUrlHttps = URLUtil.makeGaUrlCrawlable(key, "https://");
                urlRecord = urlsByKey.get(crawlUrlHttps);
            }

            processUrl(urlRecord);
        }

        boolean hasMore = keyIterator.hasNext();
        if (!hasMore)
        {
            owner.findAction(AnalyticsSeoElement.ORPHAN_URLS_KEY, CrawlDiffType.NONE).complete();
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
        if (urlRecord != null && urlRecord.isIndexable() && DepthUtil.isOrphan(urlRecord))
        {
            owner.findAction(AnalyticsSeoElement.ORPHAN_URLS_KEY, CrawlDiffType.NONE).addAll(urlConverter.convert(urlRecord, owner::isApplicable));
        }
    }
}
