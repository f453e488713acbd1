/*
 * Runnable that forwards one robots.txt query to a handler, so the query can be queued on an
 * executor.
 */
package seo.spider.robots;

public class RobotsQueryTask implements Runnable {
    private final BrowserWrapper handler;
    private final CrawlTask query;

    public RobotsQueryTask(BrowserWrapper handler, CrawlTask query) {
        this.handler = handler;
        this.query = query;
    }

    @Override
    public void run() {
        handler.handle(query);
    }
}
