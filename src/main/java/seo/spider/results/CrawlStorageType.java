/*
 * Three kinds of storage for crawl data: the crawl and two diff stores.
 */
package seo.spider.results;

/**
 * A set of the different types of storage available for storing crawl data.
 *
 */
public enum CrawlStorageType
    {
    CRAWL,
    DIFF_CURRENT,
    DIFF_PREVIOUS
    }
