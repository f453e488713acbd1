/*
 * Lists the page fields that are checked for duplicates, each holding a constructor that builds
 * its duplicates table over a JDBC Connection. getTableOps fetches the table the data store keeps
 * for a type, while createTableOps builds a fresh one from a given connection. getTableName
 * derives the table name from the constant's name.
 */
package uk.co.mivotor.seospider.storage.db;

import java.sql.Connection;
import java.util.function.Function;

import uk.co.mivotor.seospider.data.DbContext;
import uk.co.mivotor.seospider.db.DuplicatesStore;
import uk.co.mivotor.seospider.db.H1DuplicateTable;
import uk.co.mivotor.seospider.db.H2DuplicateTable;
import uk.co.mivotor.seospider.db.MetaDescriptionDuplicates;
import uk.co.mivotor.seospider.db.MetaKeywordDuplicates;
import uk.co.mivotor.seospider.db.TitleDuplicatesTable;
import uk.co.mivotor.seospider.db.UrlDuplicatesTable;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum DuplicateProcessorType
{
    URL(UrlDuplicatesTable::new),
    TITLE(TitleDuplicatesTable::new),
    META_DESCRIPTION(MetaDescriptionDuplicates::new),
    META_KEYWORD(MetaKeywordDuplicates::new),
    H1(H1DuplicateTable::new),
    H2(H2DuplicateTable::new);

    private final Function<Connection, DuplicatesStore> mTableOpsFactory;

    DuplicateProcessorType(Function<Connection, DuplicatesStore> tableOpsFactory)
    {
        mTableOpsFactory = tableOpsFactory;
    }

    public DuplicatesStore getTableOps(DbContext dataStore)
    {
        return dataStore.getDuplicateProcessorTable(this);
    }

    public DuplicatesStore createTableOps(Connection connection)
    {
        return mTableOpsFactory.apply(connection);
    }

    public String getTableName()
    {
        // TITLE gives "duplicates_TITLE", so renaming a constant also renames its table.
        return ("duplicates_" + this.name());
    }
}
