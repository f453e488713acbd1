/*
 * Adapts a robots.txt fetch to RetryableRequest: each doRequest call performs one fetch and
 * replaces answer, so getAnswer returns the response of the latest attempt that completed without
 * throwing.
 */
package seo.spider.robots;

import java.io.IOException;
import java.net.URL;

import seo.spider.config.SpiderConfig;
import seo.spider.net.RetryableRequest;
import seo.spider.spider.HstsHandler;

public class RobotsRetryableRequest extends RetryableRequest {
    private final URL url;
    private final SpiderConfig config;
    private final HstsHandler context;
    private RobotsResponse answer;

    public RobotsRetryableRequest(URL url, SpiderConfig config, HstsHandler context) {
        this.url = url;
        this.config = config;
        this.context = context;
    }

    @Override
    protected void doRequest() throws IOException {
        answer = RobotsFetcher.fetchResponse( url, config, context );
    }

    public RobotsResponse getAnswer() {
        return answer;
    }
}
