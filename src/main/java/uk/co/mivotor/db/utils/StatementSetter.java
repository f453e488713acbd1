package uk.co.mivotor.db.utils;

import java.sql.PreparedStatement;

/**
 * Binds one value of a column type to a parameter of a prepared statement. A failure goes
 * through {@link DBHelpers#handleSQLException}.
 */
@FunctionalInterface
public interface StatementSetter
{
	void set(PreparedStatement statement, int index, Object value);
}
