package uk.co.mivotor.seospider.data;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The counters the tables of one crawl's database share between the connections of all threads
 * (see {@link StorageDatabase}): each table of a thread counts into the same counter as the
 * same table of every other thread.
 */
class SharedTableCounts {
    final AtomicInteger googleAnalyticsVersion = new AtomicInteger();
    final AtomicInteger googleSearchConsoleVersion = new AtomicInteger();
    final AtomicInteger mozscapeStatementSeq = new AtomicInteger();
    final AtomicInteger ahrefsSize = new AtomicInteger();
    final AtomicInteger majesticRecords = new AtomicInteger();
    final AtomicInteger pageSpeedRows = new AtomicInteger();
    final AtomicInteger linkScoreCacheHits = new AtomicInteger();
    final AtomicInteger languageErrorCacheHits = new AtomicInteger();
    final AtomicInteger nearDuplicateStatementSeq = new AtomicInteger();
    final AtomicInteger waitingUrls = new AtomicInteger();
}
