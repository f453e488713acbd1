/*
 * Duplicate store bound to the TITLE processor type, adding nothing else.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public class TitleDuplicatesTable extends DuplicatesStore {
  public TitleDuplicatesTable(Connection conn) {
    super(conn, DuplicateProcessorType.TITLE);
  }
}
