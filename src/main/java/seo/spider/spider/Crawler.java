package seo.spider.spider;

/**
 * The crawl whose done urls storage imports (see {@link SpiderResults}).
 */
public interface Crawler extends SpiderResults {
}
