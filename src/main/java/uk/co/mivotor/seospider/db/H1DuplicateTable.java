/*
 * A duplicates store for H1 values: a DuplicatesStore on the given connection with the H1
 * processor type.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

public class H1DuplicateTable extends DuplicatesStore {

    public H1DuplicateTable(Connection connection) {
        super(connection, DuplicateProcessorType.H1);
    }
}
