/*
 * Wires the robots.txt pipeline: one RobotsMain thread runs both incoming queries and fetch
 * notifications for the RobotsWorker, whose own pool does the downloads. Queries and fetch results
 * therefore reach the worker on that one thread.
 */
package seo.spider.robots;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.HstsHandler;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class RobotsHandlerFactory {
    public static BrowserWrapper createRobotsHandler(SpiderConfig config, HstsHandler hstsHandler) {
        ExecutorService executor = Executors.newSingleThreadExecutor( new NamedThreadFactory("RobotsMain") );
        RobotsWorker worker = new RobotsWorker( config, hstsHandler);
        ExecutorRobotsQueryHandler handler = new ExecutorRobotsQueryHandler(worker, executor);
        worker.setListener( new ExecutorRobotsFetchListener( worker, executor ) );
        return handler;
    }
}
