/*
 * Callback that receives a finished robots.txt fetch, keyed by the host's cache key.
 */
package seo.spider.robots;

public interface RobotsFetchListener {
    void onRobotsFetched(RobotsFetchResult result);
}
