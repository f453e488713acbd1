/*
 * Adapts a PageFetcher to RetryableRequest: each doRequest call runs fetchPage, and any
 * IOException it throws passes to the wrapper.
 */
package seo.spider.spider;

import java.io.IOException;

import seo.spider.net.RetryableRequest;

class FetcherTask extends RetryableRequest {

    final PageFetcher fetcher;
    
    FetcherTask(PageFetcher fetcher) {
        this.fetcher = fetcher;
    }
    
    @Override
    protected void doRequest() throws IOException {
        fetcher.fetchPage();
    }

}
