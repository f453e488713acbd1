/*
 * Base for URL-keyed tables of AhrefsMetricsRecord values. The public methods normalize the key
 * with the two flag suppliers, then call abstract hooks that subclasses implement in SQL. They
 * also keep a shared AtomicInteger row count in step, so size never queries the database. The
 * counter is loaded with COUNT(*) when an existing table is opened, rises on inserts, falls on
 * deletes and is zeroed by clear.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public abstract class TableOperations implements Iterable<Map.Entry<String, AhrefsMetricsRecord>>, CrawlDbTable
{
	private final AtomicInteger rowCount;

	protected final Connection connection;

	protected final StorageContext storage;

	private final BooleanSupplier lowerCaseUrls;

	private final BooleanSupplier removeFragments;

	protected TableOperations(AtomicInteger rowCount, Connection connection,
							  BooleanSupplier lowerCaseUrls, BooleanSupplier removeFragments,
							  StorageContext storage)
	{
		this.rowCount = rowCount;
		this.connection = connection;
		this.storage = storage;
		this.lowerCaseUrls = lowerCaseUrls;
		this.removeFragments = removeFragments;
	}

	public final void put(String urlKey, AhrefsMetricsRecord link)
	{
		String normalizedKey = normalizeKey(urlKey);

		try
		{
			if (exists(normalizedKey))
			{
				// Updates leave the row count unchanged; the hook receives both the raw and the
				// normalized key.
				updateImpl(urlKey, normalizedKey, link);
			}
			else
			{
				int result = insertImpl(urlKey, normalizedKey, link);

				// The assertion runs only when assertions are enabled; otherwise the count rises
				// by one whatever insertImpl returned.
				assert result == 1 : "Result was not 1";
				rowCount.incrementAndGet();
			}
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	public final void remove(String urlKey)
	{
		String normalizedKey = normalizeKey(urlKey);

		try
		{
			int result = deleteImpl(normalizedKey);

			// Any nonzero result lowers the count by exactly one, so deleting two rows at once
			// still subtracts only one.
			if (result != 0)
			{
				rowCount.decrementAndGet();
			}
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	public final AhrefsMetricsRecord get(String urlKey)
	{
		String normalizedKey = normalizeKey(urlKey);
		AhrefsMetricsRecord link = null;

		try
		{
			link = selectImpl(normalizedKey);
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}

		// Null when selectImpl finds no row.
		return link;
	}

	@Override
	public final void createTables()
	{
		try
		{
			if (DBHelpers.tableExists(connection, tableName()))
			{
				rowCount.set(DBHelpers.countStar(connection.createStatement(), tableName()));
			}
			else
			{
				// A newly created table leaves the counter as it was.
				createTable();
			}
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	public final void clear()
	{
		DBHelpers.clearTable(connection, tableName());
		rowCount.set(0);
	}

	@Override
	public final void reset()
	{
	}

	public final int size()
	{
		return rowCount.get();
	}

	public final boolean isEmpty()
	{
		return size() == 0;
	}

	public CloseableIterator openIterator()
	{
		// This empty iterator is what remains if preparing or running the query fails and the
		// handler returns.
		CloseableIterator iterator = new EmptyCloseableIterator();

		try
		{
			String selectSql = "SELECT * FROM " + tableName();
			PreparedStatement statement = connection.prepareStatement(selectSql);
			// Asks the driver for 20 rows per round trip.
			statement.setFetchSize(20);

			ResultSet resultSet = statement.executeQuery();

			// The statement and result set are not closed here; they are handed to the iterator.
			iterator = new ResultSetIteratorImpl(
					statement,
					resultSet,
					this::fromResultSet,
					keyColumnName());
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}

		return iterator;
	}

	@Override
	public Iterator iterator()
	{
		// Each call runs a fresh query, so every for-each loop starts a new scan.
		return openIterator();
	}

	private String normalizeKey(String urlKey)
	{
		// Both flags are read on every call, so a change to either setting applies to the next
		// key.
		return seo.spider.results.UrlComparator.normaliseUrl(urlKey, removeFragments.getAsBoolean(), lowerCaseUrls.getAsBoolean());
	}

	abstract void createTable();

	abstract boolean exists(String urlKey);

	abstract void updateImpl(String urlKey, String normalizedKey, AhrefsMetricsRecord link) throws SQLException;

	abstract int insertImpl(String urlKey, String normalizedKey, AhrefsMetricsRecord link) throws SQLException;

	abstract int deleteImpl(String urlKey) throws SQLException;

	abstract AhrefsMetricsRecord selectImpl(String urlKey) throws SQLException;

	abstract AhrefsMetricsRecord fromResultSet(ResultSet resultSet) throws SQLException;

	abstract String tableName();

	abstract String keyColumnName();
}
