package uk.co.mivotor.seospider.db;

import java.sql.Connection;

/**
 * The crawled urls whose custom search results are stored in the crawl database.
 */
public class CustomSearchTable extends StringSetTable {
  public CustomSearchTable(Connection conn) {
    super(conn, "custom_search");
  }
}
