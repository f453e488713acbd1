/*
 * Stores, per encoded URL key, one binary-encoded set of SeoElementFilterKey values for each
 * CrawlDiffType, in a table named after one FilterKeyType. Statements are prepared lazily on first
 * use and then reused, with the URL key as their only WHERE parameter. Saving either merges into
 * an existing row through an updatable result set or inserts a new row. Loading decodes each
 * non-null column back into a set, and FilterKeySetCodec converts between sets and bytes in both
 * directions.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Level;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

public class FilterKeyMapOperations implements CrawlDbTable
{
	private final Connection connection;
	private final String tableName;
	private LazyStatement insertStatement;
	private LazyStatement selectStatement;
	private LazyStatement deleteStatement;

	public FilterKeyMapOperations(Connection connection, FilterKeyType filterKeyType)
	{
		this.connection = connection;
		this.tableName = EnumMapFields.tableNameFor(filterKeyType);

		String insertSql = DBHelpers.buildInsertSQL(tableName, EnumMapFields.allFields());
		String selectSql = "SELECT * FROM " + tableName +
				" WHERE " + EnumMapFields.urlField.getFieldName() + " = ?";
		String deleteSql = "DELETE FROM " + tableName +
				" WHERE " + EnumMapFields.urlField.getFieldName() + " = ?";

		insertStatement = LazyStatement.create(connection, insertSql);
		// Scrollable and updatable, so saveDiffs can write merged bytes back through the same row
		// it selected.
		selectStatement = LazyStatement.createWithType(
				connection, selectSql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
		deleteStatement = LazyStatement.create(connection, deleteSql);
	}

	@Override
	public void createTables()
	{
		try
		{
			// An existing table is left as it is; the table and its URL index are created together
			// only when the table is missing.
			if (!DBHelpers.tableExists(connection, tableName))
			{
				DBHelpers.createTable(connection, tableName, EnumMapFields.allFields());
				DBHelpers.createIndex(connection,
						tableName + "_encoded_url_index",
						tableName,
						Collections.singletonList(EnumMapFields.urlField));
			}
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	public void clearTable()
	{
		DBHelpers.clearTable(connection, tableName);
	}

	@Override
	public void reset()
	{
	}

	public Map<CrawlDiffType, Set<SeoElementFilterKey>> loadDiffs(String key)
	{
		// The map stays empty when no row matches the key, and types whose column is NULL are left
		// out of it.
		Map<CrawlDiffType, Set<SeoElementFilterKey>> result = new EnumMap<>(CrawlDiffType.class);
		try
		{
			selectStatement.get().setString(1, key);

			try (ResultSet resultSet = selectStatement.get().executeQuery())
			{
				if (resultSet.next())
				{
					fillFromResultSet(result, resultSet);
				}
			}
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}

		return result;
	}

	public static void fillFromResultSet(Map<CrawlDiffType, Set<SeoElementFilterKey>> result,
	                                     ResultSet resultSet)
	{
		// Reads the row at the result set's current position, so the caller must already have
		// moved to a row.
		for (CrawlDiffType type : CrawlDiffType.sortedValues())
		{
			decodeType(result, resultSet, type);
		}
	}

	public void saveDiffs(String key, Map<CrawlDiffType, Set<SeoElementFilterKey>> diff)
	{
		try
		{
			selectStatement.get().setString(1, key);

			try (ResultSet resultSet = selectStatement.get().executeQuery())
			{
				// Merging only adds: stored keys stay even when they are absent from diff, and a
				// type missing from diff leaves its column untouched.
				if (resultSet.next())
				{
					for (CrawlDiffType type : CrawlDiffType.sortedValues())
					{
						mergeType(diff, resultSet, type);
					}
					// updateRow writes every column changed by mergeType in one step.
					resultSet.updateRow();
				}
				else
				{
					insertDiffs(key, diff);
				}
			}
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	/**
	 * Removes every row with this key; no error is raised when none exists.
	 */
	public void deleteDiffs(String key)
	{
		try
		{
			deleteStatement.get().setString(1, key);
			deleteStatement.get().execute();
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	private void mergeType(Map<CrawlDiffType, Set<SeoElementFilterKey>> diff,
	                       ResultSet resultSet,
	                       CrawlDiffType type)
	{
		try
		{
			Set<SeoElementFilterKey> keys = diff.get(type);
			TableField field = type.getTableField();
			if (keys != null)
			{
				byte[] bitSet = resultSet.getBytes(field.getFieldName());
				Set<SeoElementFilterKey> current = FilterKeySetCodec.decode(bitSet);
				current.addAll(keys);
				resultSet.updateBytes(field.getFieldName(), FilterKeySetCodec.encode(current));
			}
		}
		catch (Throwable e)
		{
			// The rethrown SQLException keeps its type, so the SQLException handler in saveDiffs
			// catches it.
			throw sneakyThrow(e);
		}
	}

	private void insertDiffs(String key, Map<CrawlDiffType, Set<SeoElementFilterKey>> diff)
	{
		try
		{
			insertStatement.get().setString(1, key);

			for (CrawlDiffType type : CrawlDiffType.sortedValues())
			{
				// The URL key takes parameter 1, so each diff type's column is bound at one past
				// its getDbIdx; a type absent from diff binds null bytes.
				insertStatement.get().setBytes(1 + type.getDbIdx(), encodeType(diff, type));
			}

			insertStatement.get().executeUpdate();
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	private byte[] encodeType(Map<CrawlDiffType, Set<SeoElementFilterKey>> diff,
	                          CrawlDiffType type)
	{
		byte[] result = null;
		Set<SeoElementFilterKey> keys = diff.get(type);
		if (keys != null)
		{
			result = FilterKeySetCodec.encode(keys);
		}
		return result;
	}

	private static void decodeType(Map<CrawlDiffType, Set<SeoElementFilterKey>> result,
	                               ResultSet resultSet,
	                               CrawlDiffType type)
	{
		try
		{
			byte[] bytes = resultSet.getBytes(type.getTableField().getFieldName());
			if (bytes != null)
			{
				result.put(type, FilterKeySetCodec.decode(bytes));
			}
		}
		catch (Throwable e)
		{
			// When called from loadDiffs, the rethrown exception reaches that method's
			// SQLException handler unchanged.
			throw sneakyThrow(e);
		}
	}

	// rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
