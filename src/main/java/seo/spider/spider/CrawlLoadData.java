/*
 * Bundles what a finished crawl load hands to listeners such as onLoad and onLoaded: the results
 * context, the URL list and whether the queue is kept. The paused flag is not passed in but
 * derived from the results.
 */
package seo.spider.spider;

import java.util.List;

import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsContext;

public class CrawlLoadData {
    
    private final ResultsContext results;
    private final boolean paused;
    private final boolean retainQueue;
    private final List<UrlListItem> urlList;
    
    public CrawlLoadData(ResultsContext results,
                         List<UrlListItem> urlList,
                         boolean retainQueue) {
        this.results = results;
        this.urlList = urlList;
        // The flag is read once, so later changes to the run state are not seen. A run state that
        // is not yet finished marks the load as paused. Results must be non-null here.
        this.paused = !results.getRunState().isFinished();
        this.retainQueue = retainQueue;
    }
    
    public ResultsContext getResults() {
        return results;
    }

    public List<UrlListItem> getUrlList() {
        return urlList;
    }
    
    public boolean isPaused() {
        return paused;
    }
    
    public boolean isRetainQueue() {
        return retainQueue;
    }
}
