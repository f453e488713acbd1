/*
 * Enumerates three processing modes: a crawl and two kinds of import.
 */
package seo.spider.results;

public enum ProcessMode {
	CRAWL, 
	SEO_SPIDER_IMPORT, 
	DB_IMPORT

}
