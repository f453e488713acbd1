package seo.spider.displaystrategy;

/**
 * The update mode of a {@link DisplayStrategy}.
 */
public enum UpdateMode {
  DURING_CRAWL, DURING_ANALYSIS
}
