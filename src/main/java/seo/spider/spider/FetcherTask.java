package seo.spider.spider;

import seo.spider.net.AbstractFetchTask;

class FetcherTask extends AbstractFetchTask {

    final PageFetcher fetcher;
    
    FetcherTask(PageFetcher fetcher) {
        this.fetcher = fetcher;
    }
    
    @Override
    protected void execute() {
        fetcher.fetchPage();
    }

}
