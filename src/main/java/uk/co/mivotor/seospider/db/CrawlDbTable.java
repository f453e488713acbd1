/*
 * Contract for crawl database tables: creating their schema and resetting their state.
 */
package uk.co.mivotor.seospider.db;

public interface CrawlDbTable {
  void createTables();

  void reset();
}
