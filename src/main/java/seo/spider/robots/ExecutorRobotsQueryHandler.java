/*
 * Moves each robots.txt query onto an executor before handing it to the delegate, so callers never
 * wait on the delegate itself.
 */
package seo.spider.robots;

import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExecutorRobotsQueryHandler implements BrowserWrapper {
    private static final Logger logger = LogManager.getLogger(ExecutorRobotsQueryHandler.class);

    private final BrowserWrapper delegate;
    private final ExecutorService executor;

    public ExecutorRobotsQueryHandler(BrowserWrapper delegate, ExecutorService executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void handle(CrawlTask query) {
        logger.debug(() -> "allowedToSpiderPage " + query.getEncodedUrl());

        // After shutdown the query is not dropped; its callback is answered at once as allowed.
        if (!executor.isShutdown()) {
            executor.execute(new RobotsQueryTask(delegate, query));
        } else {
            query.getCallback().onAllowed(createClearedAnswer());
        }
    }

    @Override
    public void shutdown() {
        // Delegate shutdown is queued as a task, so it runs after the queries already waiting on
        // the executor.
        executor.execute(delegate::shutdown);
        executor.shutdown();
    }

    private CrawlResult createClearedAnswer() {
        return CrawlResult.allowed("Crawl cleared", "", 0);
    }
}
