/*
 * Names the five activities, from IDLE to ANALYSING_CRAWL, that are passed to setActivity.
 */
package seo.spider.ui;

public enum SpiderActivity {
   IDLE,
   CRAWLING,
   LOADING_FROM_DISK,
   SAVING_TO_DISK,
   ANALYSING_CRAWL;
}
