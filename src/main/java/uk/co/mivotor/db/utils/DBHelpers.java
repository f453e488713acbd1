package uk.co.mivotor.db.utils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helpers for the tables kept in the embedded (Derby) database: building the SQL of a table
 * from its fields, and reporting SQL failures.
 */
public final class DBHelpers
{
	private static final Logger LOG = LogManager.getLogger(DBHelpers.class);

	/** Words Derby reserves: a column named by one of them gets a suffix in {@link #safeSql}. */
	private static final Set<String> RESERVED_WORDS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
			"ADD", "ALL", "ALLOCATE", "ALTER", "AND", "ANY", "ARE", "AS", "ASC", "ASSERTION", "AT",
			"AUTHORIZATION", "AVG", "BEGIN", "BETWEEN", "BIGINT", "BIT", "BOOLEAN", "BOTH", "BY", "CALL",
			"CASCADE", "CASCADED", "CASE", "CAST", "CHAR", "CHARACTER", "CHARACTER_LENGTH", "CHAR_LENGTH",
			"CHECK", "CLOSE", "COALESCE", "COLLATE", "COLLATION", "COLUMN", "COMMIT", "CONNECT",
			"CONNECTION", "CONSTRAINT", "CONSTRAINTS", "CONTINUE", "CONVERT", "CORRESPONDING", "CREATE",
			"CROSS", "CURRENT", "CURRENT_DATE", "CURRENT_ROLE", "CURRENT_TIME", "CURRENT_TIMESTAMP",
			"CURRENT_USER", "CURSOR", "DEALLOCATE", "DEC", "DECIMAL", "DECLARE", "DEFAULT", "DEFERRABLE",
			"DEFERRED", "DELETE", "DESC", "DESCRIBE", "DIAGNOSTICS", "DISCONNECT", "DISTINCT", "DOUBLE",
			"DROP", "ELSE", "END", "END-EXEC", "ESCAPE", "EXCEPT", "EXCEPTION", "EXEC", "EXECUTE",
			"EXISTS", "EXPLAIN", "EXTERNAL", "FALSE", "FETCH", "FIRST", "FLOAT", "FOR", "FOREIGN", "FOUND",
			"FROM", "FULL", "FUNCTION", "GET", "GETCURRENTCONNECTION", "GLOBAL", "GO", "GOTO", "GRANT",
			"GROUP", "HAVING", "HOUR", "IDENTITY", "IMMEDIATE", "IN", "INDICATOR", "INITIALLY", "INNER",
			"INOUT", "INPUT", "INSENSITIVE", "INSERT", "INT", "INTEGER", "INTERSECT", "INTO", "IS",
			"ISOLATION", "JOIN", "KEY", "LAST", "LEFT", "LIKE", "LOWER", "LTRIM", "MATCH", "MAX", "MIN",
			"MINUTE", "NATIONAL", "NATURAL", "NCHAR", "NVARCHAR", "NEXT", "NO", "NONE", "NOT", "NULL",
			"NULLIF", "NUMERIC", "OF", "ON", "ONLY", "OPEN", "OPTION", "OR", "ORDER", "OUTER", "OUTPUT",
			"OVERLAPS", "PAD", "PARTIAL", "PREPARE", "PRESERVE", "PRIMARY", "PRIOR", "PRIVILEGES",
			"PROCEDURE", "PUBLIC", "READ", "REAL", "REFERENCES", "RELATIVE", "RESTRICT", "REVOKE", "RIGHT",
			"ROLLBACK", "ROWS", "ROW_NUMBER", "RTRIM", "SCHEMA", "SCROLL", "SECOND", "SELECT",
			"SESSION_USER", "SET", "SMALLINT", "SOME", "SPACE", "SQL", "SQLCODE", "SQLERROR", "SQLSTATE",
			"SUBSTR", "SUBSTRING", "SUM", "SYSTEM_USER", "TABLE", "TEMPORARY", "TIMEZONE_HOUR",
			"TIMEZONE_MINUTE", "TO", "TRANSACTION", "TRANSLATE", "TRANSLATION", "TRIM", "TRUE", "UNION",
			"UNIQUE", "UNKNOWN", "UPDATE", "UPPER", "USER", "USING", "VALUES", "VARCHAR", "VARYING",
			"VIEW", "WHENEVER", "WHERE", "WITH", "WORK", "WRITE", "XML", "XMLEXISTS", "XMLPARSE",
			"XMLQUERY", "XMLSERIALIZE", "YEAR")));

	private DBHelpers()
	{
	}

	/**
	 * Logs the failure (with every chained exception) at the given level. A FATAL failure leaves
	 * the database in an unknown state: it is thrown on as an unchecked exception whose cause is
	 * the SQL exception.
	 */
	public static void handleSQLException(Level level, SQLException e)
	{
		handleSQLException(level, e, null);
	}

	/**
	 * As {@link #handleSQLException(Level, SQLException)}, naming the statement that failed.
	 */
	public static void handleSQLException(Level level, SQLException e, String sql)
	{
		SQLException current = e;
		while (current != null)
		{
			LOG.log(level, "SQL failure: state={} code={} message={}{}", current.getSQLState(), current.getErrorCode(),
					current.getMessage(), sql == null || sql.isEmpty() ? "" : " sql=" + sql, current);
			current = current.getNextException();
		}
		if (level == Level.FATAL)
		{
			throw new IllegalStateException("Database failure: " + e.getMessage(), e);
		}
	}

	/**
	 * Rolls back the connection's open transaction after a failed batch and turns auto-commit
	 * back on. A failure to roll back is handled as FATAL.
	 */
	public static void rollback(Connection connection)
	{
		try
		{
			connection.rollback();
			connection.setAutoCommit(true);
		}
		catch (SQLException e)
		{
			handleSQLException(Level.FATAL, e);
		}
	}

	/**
	 * @return the names of the fields, in order.
	 */
	public static List<String> fieldsNames(List<TableField> fields)
	{
		List<String> names = new ArrayList<>(fields.size());
		for (TableField field : fields)
		{
			names.add(field.getFieldName());
		}
		return names;
	}

	/**
	 * @return INSERT INTO table (f1, f2, ...) VALUES (?, ?, ...), one parameter per field, in order.
	 */
	public static String buildInsertSQL(String tableName, List<TableField> fields)
	{
		String names = String.join(", ", fieldsNames(fields));
		String params = String.join(", ", Collections.nCopies(fields.size(), "?"));
		return "INSERT INTO " + tableName + " (" + names + ") VALUES (" + params + ")";
	}

	/**
	 * @return UPDATE table SET f1 = ?, f2 = ?, ... WHERE key = ?: the parameters of the fields in
	 *         order, then the key's.
	 */
	public static String buildUpdateSQL(String tableName, List<TableField> fields, TableField keyField)
	{
		String assignments = fields.stream()
				.map(field -> field.getFieldName() + " = ?")
				.collect(Collectors.joining(", "));
		return "UPDATE " + tableName + " SET " + assignments + " WHERE " + keyField.getFieldName() + " = ?";
	}

	/**
	 * @return CREATE TABLE table (f1 type1, f2 type2, ...)
	 */
	public static String buildCreateTableSQL(String tableName, List<TableField> fields)
	{
		String columns = fields.stream()
				.map(TableField::toColumnDefinition)
				.collect(Collectors.joining(", "));
		return "CREATE TABLE " + tableName + " (" + columns + ")";
	}

	public static void createTable(Connection connection, String tableName, List<TableField> fields) throws SQLException
	{
		executeUpdate(connection, buildCreateTableSQL(tableName, fields));
	}

	public static void createIndex(Connection connection, String indexName, String tableName, List<TableField> fields) throws SQLException
	{
		String sql = "CREATE INDEX " + indexName + " ON " + tableName + " (" + String.join(", ", fieldsNames(fields)) + ")";
		executeUpdate(connection, sql);
	}

	/**
	 * @param tableName the table, optionally as schema.table; unquoted names match whatever their
	 *                  case, as Derby stores them in upper case.
	 * @return whether the table stands in the database.
	 */
	public static boolean tableExists(Connection connection, String tableName)
	{
		String schema = null;
		String table = tableName;
		int dot = tableName.indexOf('.');
		if (dot >= 0)
		{
			schema = tableName.substring(0, dot).toUpperCase(Locale.ROOT);
			table = tableName.substring(dot + 1);
		}
		try
		{
			DatabaseMetaData metaData = connection.getMetaData();
			try (ResultSet tables = metaData.getTables(null, schema, table.toUpperCase(Locale.ROOT), new String[]{"TABLE"}))
			{
				return tables.next();
			}
		}
		catch (SQLException e)
		{
			handleSQLException(Level.FATAL, e);
		}
		return false;
	}

	/**
	 * Runs the query of a prepared statement whose parameters are set.
	 *
	 * @return whether it gives at least one row.
	 */
	public static boolean exists(PreparedStatement statement) throws SQLException
	{
		try (ResultSet resultSet = statement.executeQuery())
		{
			return resultSet.next();
		}
	}

	/**
	 * Counts the rows of the table, then closes the statement.
	 */
	public static int countStar(Statement statement, String tableName) throws SQLException
	{
		try (Statement s = statement; ResultSet resultSet = s.executeQuery("SELECT COUNT(*) FROM " + tableName))
		{
			return resultSet.next() ? resultSet.getInt(1) : 0;
		}
	}

	/**
	 * Deletes every row of the table.
	 */
	public static void clearTable(Connection connection, String tableName)
	{
		try
		{
			executeUpdate(connection, "DELETE FROM " + tableName);
		}
		catch (SQLException e)
		{
			handleSQLException(Level.FATAL, e);
		}
	}

	/**
	 * Turns a name (such as an enum constant's) into a column name Derby accepts unquoted: lower
	 * case, characters other than letters, digits and '_' become '_', a leading digit or '_' gets
	 * a "c_" prefix, and a reserved word gets a "_col" suffix.
	 */
	public static String safeSql(String name)
	{
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
			sb.append(plain ? Character.toLowerCase(c) : '_');
		}
		String safe = sb.toString();
		if (safe.isEmpty() || !Character.isLetter(safe.charAt(0)))
		{
			safe = "c_" + safe;
		}
		if (RESERVED_WORDS.contains(safe.toUpperCase(Locale.ROOT)))
		{
			safe = safe + "_col";
		}
		return safe;
	}

	private static void executeUpdate(Connection connection, String sql) throws SQLException
	{
		try (Statement statement = connection.createStatement())
		{
			statement.executeUpdate(sql);
		}
	}
}
