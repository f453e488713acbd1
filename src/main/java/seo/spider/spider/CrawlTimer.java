package seo.spider.spider;

import seo.spider.time.StopWatch;
import seo.spider.ui.SpiderMode;

/**
 * Times the running crawl: started with a new crawl, resumed after a pause, stopped when the
 * crawl is dropped. Remembers the crawl mode it times.
 */
public class CrawlTimer {
    private StopWatch stopWatch = new StopWatch();
    private SpiderMode mode;

    public synchronized void reset() {
        stopWatch = new StopWatch();
    }

    public synchronized void start(SpiderMode crawlMode) {
        mode = crawlMode;
        stopWatch.start();
    }

    /** Sets the mode of the crawl about to be resumed, without starting the clock. */
    public synchronized void prepare(SpiderMode crawlMode) {
        mode = crawlMode;
    }

    public synchronized void resume(SpiderMode crawlMode) {
        mode = crawlMode;
        if (!stopWatch.isRunning()) {
            stopWatch.start();
        }
    }

    public synchronized void stop() {
        stopWatch.stop();
    }

    @Override
    public synchronized String toString() {
        return "CrawlTimer [mode=" + mode + ", elapsed=" + stopWatch.getResult() + "]";
    }
}
