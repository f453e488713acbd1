package seo.spider.spider;

/**
 * The run state a crawl's results hold (see {@link SpiderResults}).
 */
public interface RunState extends SpiderResults {
}
