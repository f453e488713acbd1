/*
 * Lifecycle states that the database storage strategy uses to decide when it saves results and
 * whether teardown has already happened.
 */
package uk.co.mivotor.seospider.storage.db;

enum CrawlState
{
    CRAWL_STOPPED,
    CRAWL_STARTED,
    TORN_DOWN
}
