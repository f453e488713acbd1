/*
 * Computes and caches a MinHash for each record in the content all filter after the crawl, for
 * near duplicate detection. The base task calls computeValue and then storeValue for each record,
 * passing a ByteArray. computeHash fills that ByteArray from the page's visible text. storeHash
 * then puts it into the crawl context's near duplicate store, keyed by encoded URL. A URL already
 * in that store is not hashed again.
 */
package seo.spider.seoelements;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.results.ResultsContext;
import seo.spider.util.ContentAreaExtractor;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.seospider.content.DuplicateFinder;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.tasks.UrlValueAnalysisTask;

public class NearDuplicateHashCacheTask extends UrlValueAnalysisTask
{
    private final SpiderConfigPersistableState persistableState;

    protected NearDuplicateHashCacheTask(ContentElement owner, ResultsContext resultsContext)
    {
        // computeValue and storeValue cast their result to ByteArray, so the value factory passed
        // here must keep producing ByteArray instances.
        super(resultsContext, FilterKeyType.POST_CRAWL_ANALYSIS, owner.getFilterResult(ContentElement.allFilter, CrawlDiffType.NONE), ByteArray::new);
        this.persistableState = owner.results.getConfigState();
    }

    @Override
    public String getTaskName()
    {
        return "PopulateNearDuplicateHashCacheTask";
    }

    protected void computeHash(UrlRecord r, ByteArray fullMinHash)
    {
        final String url = r.getEncodedUrl();

        // only hash URLs that are not cached yet
        if (!r.getCrawlContext().getNearDuplicateStore().containsKey(url))
        {
            String content = ContentAreaExtractor
                    .getVisibleText(r.getHost(),
                            persistableState.getCrawlConfig().getCrawlerMode(),
                            persistableState.getContentConfig())
                    .orElse("");

            fullMinHash.setBytes(DuplicateFinder.calculateMinHash(content, url));
        }
    }

    protected void storeHash(UrlRecord r, ByteArray minHash)
    {
        r.getCrawlContext().getNearDuplicateStore().put(r.getEncodedUrl(),minHash);
    }

    @Override
    protected void computeValue(UrlRecord r, Object result)
    {
        computeHash(r,(ByteArray) result);
    }

    @Override
    protected void storeValue(UrlRecord r, Object result)
    {
        storeHash(r,(ByteArray) result);
    }
}
