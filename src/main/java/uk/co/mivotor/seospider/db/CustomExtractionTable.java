package uk.co.mivotor.seospider.db;

import java.sql.Connection;

/**
 * The crawled urls whose custom extraction results are stored in the crawl database.
 */
public class CustomExtractionTable extends StringSetTable {
  public CustomExtractionTable(Connection conn) {
    super(conn, "custom_extraction");
  }
}
