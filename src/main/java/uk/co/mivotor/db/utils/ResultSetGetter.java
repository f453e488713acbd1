package uk.co.mivotor.db.utils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads one column of the current row of a result set, giving null for an SQL NULL.
 */
@FunctionalInterface
public interface ResultSetGetter
{
	Object get(ResultSet resultSet, String columnName) throws SQLException;
}
