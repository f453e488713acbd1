/*
 * Worker-pool job that fetches and parses one host's robots.txt and reports the result under the
 * cache key it was queued with.
 */
package seo.spider.robots;

import java.net.URL;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.HstsHandler;

public class RobotsFetchTask implements Runnable {

    private final SpiderConfig config;
    private final HstsHandler context;
    private final RobotsFetchListener listener;
    private final URL url;
    private final String key;

    public RobotsFetchTask(SpiderConfig config, HstsHandler context, RobotsFetchListener listener, URL url, String key) {
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.key = key;
    }

    @Override
    public void run() {
        // Fetch failures arrive as a HostRobots built from empty content, not as an exception.
        HostRobots robots = RobotsTester.load(url, this.config, this.context);
        RobotsFetchResult result = new RobotsFetchResult(url, key, robots);
        listener.onRobotsFetched(result);
    }
}
