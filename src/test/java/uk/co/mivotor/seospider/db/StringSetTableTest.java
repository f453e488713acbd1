/*
 * Checks StringSetTable against an embedded Derby database: creating its table, inserting, looking
 * up, deleting, counting and clearing URLs. It also checks that a second instance over the same
 * connection keeps the stored rows. Each test gets a fresh database in a temporary folder, which
 * is opened before the test and closed, shut down and deleted after it.
 */
package uk.co.mivotor.seospider.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.co.mivotor.db.utils.DBHelpers;

class StringSetTableTest
{
	private Path dir;
	private String dbPath;
	private Connection connection;

	@BeforeEach
	void openDatabase() throws IOException, SQLException
	{
		dir = Files.createTempDirectory("string_set_table");
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		dbPath = dir.resolve("db").toString();
		connection = DriverManager.getConnection("jdbc:derby:" + dbPath + ";create=true");
	}

	@AfterEach
	void removeDatabase() throws IOException, SQLException
	{
		// The test's connection is closed before the shutdown request, so that Derby can release
		// the database.
		connection.close();
		try
		{
			DriverManager.getConnection("jdbc:derby:" + dbPath + ";shutdown=true");
		}
		catch (SQLException expected)
		{
			// Derby reports a completed shutdown as an exception
		}
		try (Stream<Path> files = Files.walk(dir))
		{
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	void createsTableAndStoresUrls()
	{
		StringSetTable table = new StringSetTable(connection, "redirects");
		table.createTables();
		// The table name is the given name followed by "_string_set".
		assertTrue(DBHelpers.tableExists(connection, "redirects_string_set"));

		table.insert("https://example.com/a");
		table.insert("https://example.com/b");
		assertTrue(table.exists("https://example.com/a"));
		assertFalse(table.exists("https://example.com/c"));
		// The count is 2 because "c" was only looked up, never inserted.
		assertEquals(2, table.count());

		table.delete("https://example.com/a");
		assertFalse(table.exists("https://example.com/a"));
		// Deleting "a" lowers the count from 2 to 1 and leaves "b" in the table.
		assertEquals(1, table.count());

		// a second open finds the table and keeps its rows
		StringSetTable reopened = new StringSetTable(connection, "redirects");
		// Calling createTables on a table that already exists must neither fail nor drop its rows,
		// since "b" is still found afterwards.
		reopened.createTables();
		assertTrue(reopened.exists("https://example.com/b"));

		reopened.clear();
		assertEquals(0, reopened.count());
	}
}
