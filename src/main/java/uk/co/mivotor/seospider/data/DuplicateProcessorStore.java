package uk.co.mivotor.seospider.data;

import java.sql.Connection;

import uk.co.mivotor.seospider.db.DuplicatesStore;
import uk.co.mivotor.seospider.db.EnumKeyedStores;
import uk.co.mivotor.seospider.storage.db.DuplicateProcessorType;

/**
 * Provides access to the duplicate processing table of each
 * {@link DuplicateProcessorType}, keyed by that type.
 */
public class DuplicateProcessorStore extends EnumKeyedStores<DuplicateProcessorType, DuplicatesStore> {

    public DuplicateProcessorStore(Connection connection) {
        super(
                DuplicateProcessorType.class,
                DuplicateProcessorType.values(),
                (n,v) -> v.createTableOps(connection),
                connection);
    }
}
