/*
 * Hands every FilterKeyType value and the FilterKeyMapOperations constructor to EnumKeyedStores,
 * together with one shared connection.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;

import uk.co.mivotor.seospider.storage.db.FilterKeyType;

public class FilterKeyTables extends EnumKeyedStores<FilterKeyType, FilterKeyMapOperations>
{
	public FilterKeyTables(Connection connection)
	{
		super(FilterKeyType.class, FilterKeyType.values(), FilterKeyMapOperations::new, connection);
	}
}
