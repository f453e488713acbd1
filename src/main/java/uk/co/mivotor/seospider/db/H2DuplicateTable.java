/*
 * A duplicates store for H2 values: a DuplicatesStore on the given connection with the H2
 * processor type.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public class H2DuplicateTable extends DuplicatesStore {

    public H2DuplicateTable(Connection connection) {
        super(connection, DuplicateProcessorType.H2);
    }
}
