/*
 * Carries a fetched HostRobots together with the root URL it came from and the cache key that
 * pending queries wait under.
 */
package seo.spider.robots;

import java.net.URL;

public class RobotsFetchResult {
    private URL url;
    private String key;
    private HostRobots robots;

    public RobotsFetchResult(URL url, String key, HostRobots robots) {
        this.url = url;
        this.key = key;
        this.robots = robots;
    }

    public URL getUrl() {
        return this.url;
    }

    public String getKey() {
        return this.key;
    }

    public HostRobots getRobots() {
        return this.robots;
    }
}
