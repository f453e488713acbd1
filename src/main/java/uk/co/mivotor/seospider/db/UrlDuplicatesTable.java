/*
 * Duplicate store bound to the URL processor type, adding nothing else.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public class UrlDuplicatesTable extends DuplicatesStore {
  public UrlDuplicatesTable(Connection conn) {
    super(conn, DuplicateProcessorType.URL);
  }
}
