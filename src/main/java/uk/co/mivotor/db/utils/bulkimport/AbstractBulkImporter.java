package uk.co.mivotor.db.utils.bulkimport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Writes many rows into one table on a connection of its own. Rows given outside a bulk import
 * go in at once; between {@link #bulkImportBegin()} and {@link #bulkImportEnd()} they go in by
 * batches in one transaction.
 */
public abstract class AbstractBulkImporter
{
	private static final Logger LOG = LogManager.getLogger(AbstractBulkImporter.class);

	/** Rows held before a batch is written during a bulk import. */
	static final int BATCH_SIZE = 1000;

	private final String dbPath;
	private final ConnectionPool connectionPool;
	private final String tableName;
	private final List<TableField> fields;
	private final String insertSql;
	private final List<List<Object>> pending = new ArrayList<>();

	private Connection connection;
	private PreparedStatement insertStatement;
	private boolean inBulkImport;
	private long importRowCount;
	private SQLException failure;

	/**
	 * @param dbPath         folder of the database.
	 * @param connectionPool opens the connection.
	 * @param tableName      table the rows go in.
	 * @param fields         the table's columns, in the order of each row's values.
	 */
	protected AbstractBulkImporter(String dbPath, ConnectionPool connectionPool, String tableName, List<TableField> fields)
	{
		this.dbPath = dbPath;
		this.connectionPool = connectionPool;
		this.tableName = tableName;
		this.fields = List.copyOf(fields);
		this.insertSql = DBHelpers.buildInsertSQL(tableName, fields);
	}

	public String getTableName()
	{
		return tableName;
	}

	public long getImportRowCount()
	{
		return importRowCount;
	}

	/**
	 * Starts a bulk import: rows are held and written by batches, committed at the end.
	 */
	public synchronized void bulkImportBegin()
	{
		inBulkImport = true;
		importRowCount = 0;
		failure = null;
	}

	/**
	 * Writes the rows still held and commits them.
	 *
	 * @return true, or false with the reason the rows could not be written.
	 */
	public synchronized BooleanWithReason bulkImportEnd()
	{
		flush();
		inBulkImport = false;
		if (failure != null)
		{
			String reason = "Bulk import into " + tableName + " failed: " + failure.getMessage();
			failure = null;
			rollbackQuietly();
			return BooleanWithReason.createFalse(reason);
		}
		try
		{
			if (connection != null && !connection.getAutoCommit())
			{
				connection.commit();
				connection.setAutoCommit(true);
			}
		}
		catch (SQLException e)
		{
			LOG.error("Commit of bulk import into {} failed", tableName, e);
			return BooleanWithReason.createFalse("Bulk import into " + tableName + " failed: " + e.getMessage());
		}
		return BooleanWithReason.createTrue();
	}

	/**
	 * Adds rows, each holding one value per field in the order of the fields.
	 */
	protected synchronized void addImportData(List<List<Object>> rows)
	{
		for (List<Object> row : rows)
		{
			if (row.size() != fields.size())
			{
				throw new IllegalArgumentException("Row of " + row.size() + " values for " + fields.size() + " columns of " + tableName);
			}
			pending.add(row);
		}
		if (!inBulkImport || pending.size() >= BATCH_SIZE)
		{
			flush();
			if (!inBulkImport && failure != null)
			{
				SQLException e = failure;
				failure = null;
				DBHelpers.handleSQLException(Level.FATAL, e);
			}
		}
	}

	/**
	 * Writes what is held and closes the connection.
	 */
	public synchronized void tearDown()
	{
		if (inBulkImport)
		{
			bulkImportEnd();
		}
		else
		{
			flush();
		}
		try
		{
			if (insertStatement != null)
			{
				insertStatement.close();
			}
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException e)
		{
			LOG.warn("Failed to close bulk importer of {}", tableName, e);
		}
		insertStatement = null;
		connection = null;
	}

	private void flush()
	{
		if (pending.isEmpty() || failure != null)
		{
			pending.clear();
			return;
		}
		try
		{
			PreparedStatement statement = statement();
			for (List<Object> row : pending)
			{
				for (int i = 0; i < fields.size(); i++)
				{
					fields.get(i).getStatementSetter().set(statement, i + 1, row.get(i));
				}
				statement.addBatch();
			}
			statement.executeBatch();
			importRowCount += pending.size();
		}
		catch (SQLException e)
		{
			LOG.error("Failed to write {} rows into {}", pending.size(), tableName, e);
			failure = e;
		}
		finally
		{
			pending.clear();
		}
	}

	private PreparedStatement statement() throws SQLException
	{
		if (connection == null)
		{
			connection = connectionPool.createConnection(dbPath, "bulk_import_" + tableName,
					warning -> LOG.warn("Database warning for {}: {}", tableName, warning.getMessage()));
		}
		if (inBulkImport && connection.getAutoCommit())
		{
			connection.setAutoCommit(false);
		}
		if (insertStatement == null)
		{
			insertStatement = connection.prepareStatement(insertSql);
		}
		return insertStatement;
	}

	private void rollbackQuietly()
	{
		try
		{
			if (connection != null && !connection.getAutoCommit())
			{
				connection.rollback();
				connection.setAutoCommit(true);
			}
		}
		catch (SQLException e)
		{
			LOG.warn("Rollback of bulk import into {} failed", tableName, e);
		}
	}
}
