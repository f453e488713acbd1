/*
 * Holds one MultiMapTable per MultiMapId constant, each built from the same shared connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

import uk.co.mivotor.seospider.storage.db.MultiMapId;

public class MultiMapTableStore extends EnumKeyedStores<MultiMapId, MultiMapTable>
{
    public MultiMapTableStore(Connection connection)
    {
        super(MultiMapId.class, MultiMapId.values(), MultiMapTable::new, connection);
    }
}
