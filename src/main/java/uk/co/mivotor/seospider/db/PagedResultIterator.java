/*
 * Walks a whole table in pages of 1000 rows using OFFSET and FETCH NEXT, turning each row into an
 * item through a RowMapper and queuing it. The constructor loads the first page, and next fetches
 * a new page whenever it empties the queue, so hasNext only has to check the queue. An empty page
 * closes the statement and ends the iteration.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;

public class PagedResultIterator<T> implements Iterator<T>
{
	private static final int fetchSize = 1000;
	private final Queue<T> buffer = new LinkedList<>();
	private final RowMapper<T> itemFactory;
	private PreparedStatement statement;
	private int offset;

	public PagedResultIterator(Connection connection,
	                           String tableName,
	                           List<TableField> fields,
	                           RowMapper<T> itemFactory)
	{
		this.itemFactory = itemFactory;
		prepareQuery(connection, tableName, fields);
		fetchPage();
	}

	@Override
	public boolean hasNext()
	{
		return !buffer.isEmpty();
	}

	@Override
	public T next()
	{
		if (buffer.isEmpty())
		{
			throw new NoSuchElementException();
		}
		T item = buffer.poll();
		if (buffer.isEmpty())
		{
			fetchPage();
		}
		return item;
	}

	private void prepareQuery(Connection connection, String tableName, List<TableField> fields)
	{
		String fieldsString = StringUtils.join(DBHelpers.fieldsNames(fields), ", ");
		String selectSql = "SELECT " + fieldsString + " FROM " + tableName + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
		try
		{
			statement = connection.prepareStatement(selectSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}

	private void fetchPage()
	{
		T item = null;

		int pageItems = 0;
		try
		{
			statement.setInt(1, offset);
			statement.setInt(2, fetchSize);
			try (ResultSet rs = statement.executeQuery())
			{
				while (rs.next())
				{
					pageItems++;
					item = itemFactory.createItem(rs);
					buffer.add(item);
				}

				// The offset advances by the rows actually read; for example, 2500 rows give pages
				// of 1000, 1000 and 500, then an empty query at offset 2500.
				offset += pageItems;
			}
			// With exactly 1000 rows, the empty page is found during the thousandth next call,
			// before that item is returned.
			if (pageItems == 0)
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
			DBHelpers.handleSQLException(Level.FATAL, e);
		}
	}
}
