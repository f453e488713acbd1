/*
 * Prepares a statement and may throw SQLException; LazyStatement wraps it as a Supplier.
 */
package uk.co.mivotor.seospider.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

interface StatementFactory
{
	PreparedStatement create() throws SQLException;
}
