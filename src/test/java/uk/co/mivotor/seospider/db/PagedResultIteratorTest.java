/*
 * Fills a Derby table with URL rows and checks that PagedResultIterator reads every row exactly
 * once and then reports that it is finished. The Derby database lives in a temporary folder that
 * is shut down and deleted afterwards.
 */
package uk.co.mivotor.seospider.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.TableField;

class PagedResultIteratorTest
{
	@Test
	void readsEveryRowAcrossPages() throws IOException, SQLException
	{
		Path dir = Files.createTempDirectory("paged_result");
		// Sends Derby's log into the temporary folder so that it is removed with everything else.
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		String dbPath = dir.resolve("db").toString();
		List<TableField> fields = StringSetFields.getFields();
		// 2345 rows, so reading them all needs more than one page from the iterator.
		int rows = 2345;
		try
		{
			try (Connection connection = DriverManager.getConnection("jdbc:derby:" + dbPath + ";create=true"))
			{
				DBHelpers.createTable(connection, "pages", fields);
				try (PreparedStatement insert = connection.prepareStatement(DBHelpers.buildInsertSQL("pages", fields)))
				{
					for (int i = 0; i < rows; i++)
					{
						// The insert built for these fields takes the URL as its only parameter,
						// and each URL is unique so that duplicates can be detected later.
						insert.setString(1, "https://example.com/" + i);
						insert.addBatch();
					}
					// A single batch execution inserts all the rows; no rows exist until this
					// call.
					insert.executeBatch();
				}

				PagedResultIterator<String> iterator = new PagedResultIterator<>(connection, "pages", fields,
						rs -> rs.getString(StringSetFields.encodedUrlField.getFieldName()));
				List<String> read = new ArrayList<>();
				iterator.forEachRemaining(read::add);
				assertEquals(rows, read.size());
				// Comparing the distinct count with the total catches a row that is read twice at
				// a page boundary, which a size check alone would miss.
				assertEquals(rows, new HashSet<>(read).size());
				assertFalse(iterator.hasNext());
			}
		}
		finally
		{
			try
			{
				// The database is shut down before its files are deleted, so that Derby no longer
				// holds them open.
				DriverManager.getConnection("jdbc:derby:" + dbPath + ";shutdown=true");
			}
			catch (SQLException expected)
			{
				// Derby reports a completed shutdown as an exception
			}
			try (Stream<Path> files = Files.walk(dir))
			{
				// Reverse order deletes files before the directories that contain them, because a
				// directory must be empty to be deleted.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}
}
