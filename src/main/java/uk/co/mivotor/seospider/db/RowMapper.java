/*
 * Builds one item from the result set's current row; SQL errors may propagate.
 */
package uk.co.mivotor.seospider.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowMapper<I>
{
	I createItem(ResultSet rs) throws SQLException;
}
