/*
 * Runs DBHelpers against a real embedded Derby database, created in a temporary directory for each
 * test and deleted afterwards. The tests check the SQL text built from TableField lists, table
 * existence by name, table and index creation, row counts and clearing. They also check values and
 * nulls read back through each field's setter and getter, name cleaning by safeSql, and how
 * handleSQLException acts at each log level. Each TableField constant pairs a column name and SQL
 * type with the DbInputOutputType that moves values in and out.
 */
package uk.co.mivotor.db.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DBHelpersTest
{
	private static final TableField URL = new TableField("url", "VARCHAR(200)", DbInputOutputType.STRING);
	private static final TableField COUNT = new TableField("hits", "INT", DbInputOutputType.INT);
	/**
	 * The JSON column holds bytes: values go in and come back as ByteArray, not as text.
	 */
	private static final TableField JSON = new TableField("json", TableFieldDataType.customLengthJson(1000), DbInputOutputType.JSON);

	private Path dir;
	private String dbPath;
	private Connection connection;

	@BeforeEach
	void openDatabase() throws IOException, SQLException
	{
		dir = Files.createTempDirectory("db_helpers");
		// Points Derby's log file into the temporary directory, so the log is deleted along with
		// the database.
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		dbPath = dir.resolve("db").toString();
		// create=true makes Derby create the database on first connect, so each test starts with
		// an empty one.
		connection = DriverManager.getConnection("jdbc:derby:" + dbPath + ";create=true");
	}

	@AfterEach
	void removeDatabase() throws IOException, SQLException
	{
		connection.close();
		try
		{
			// Shutting the database down closes Derby's files before the directory is removed.
			DriverManager.getConnection("jdbc:derby:" + dbPath + ";shutdown=true");
		}
		catch (SQLException expected)
		{
			// Derby reports a completed shutdown as an exception
		}
		try (Stream<Path> files = Files.walk(dir))
		{
			// Reverse order visits children before their parents, so each directory is already
			// empty when its turn comes to be deleted.
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	void buildsInsertAndUpdateSqlInFieldOrder()
	{
		assertEquals("INSERT INTO pages (url, hits) VALUES (?, ?)", DBHelpers.buildInsertSQL("pages", List.of(URL, COUNT)));
		// The key field goes last, into the WHERE clause, after the fields being set.
		assertEquals("UPDATE pages SET hits = ?, json = ? WHERE url = ?", DBHelpers.buildUpdateSQL("pages", List.of(COUNT, JSON), URL));
	}

	@Test
	void tableExistsIgnoresCaseAndCountsRows() throws SQLException
	{
		assertFalse(DBHelpers.tableExists(connection, "pages"));
		DBHelpers.createTable(connection, "pages", List.of(URL, COUNT, JSON));
		DBHelpers.createIndex(connection, "pages_url_index", "pages", List.of(URL));
		assertTrue(DBHelpers.tableExists(connection, "pages"));
		// Unquoted Derby names are stored in upper case, so lower and upper spellings both match.
		// APP is Derby's default schema when no user is given, while the other schema has no such
		// table.
		assertTrue(DBHelpers.tableExists(connection, "PAGES"));
		assertTrue(DBHelpers.tableExists(connection, "app.pages"));
		assertFalse(DBHelpers.tableExists(connection, "other.pages"));

		insert("https://example.com/", 3, new ByteArray(new byte[]{1, 2, 3}));
		// A null count and null json make a row of SQL nulls, which countStar counts like any
		// other row.
		insert("https://example.com/x", null, null);
		assertEquals(2, DBHelpers.countStar(connection.createStatement(), "pages"));

		DBHelpers.clearTable(connection, "pages");
		assertEquals(0, DBHelpers.countStar(connection.createStatement(), "pages"));
	}

	@Test
	void valuesAndNullsComeBackThroughTheirTypes() throws SQLException
	{
		DBHelpers.createTable(connection, "pages", List.of(URL, COUNT, JSON));
		insert("https://example.com/", 3, new ByteArray(new byte[]{1, 2, 3}));
		insert("https://example.com/x", null, null);

		try (PreparedStatement select = connection.prepareStatement("SELECT * FROM pages WHERE url = ?"))
		{
			select.setString(1, "https://example.com/");
			// exists is given the query with its parameter already bound. The url that is present
			// gives true, and the absent url further down gives false.
			assertTrue(DBHelpers.exists(select));
			try (ResultSet rs = select.executeQuery())
			{
				rs.next();
				assertEquals(3, COUNT.getResultSetGetter().get(rs, "hits"));
				assertArrayEquals(new byte[]{1, 2, 3}, ((ByteArray) JSON.getResultSetGetter().get(rs, "json")).getBytes());
			}
			select.setString(1, "https://example.com/x");
			try (ResultSet rs = select.executeQuery())
			{
				rs.next();
				// A NULL INT must come back as null, not as the 0 that a plain getInt would
				// return.
				assertNull(COUNT.getResultSetGetter().get(rs, "hits"));
				assertNull(JSON.getResultSetGetter().get(rs, "json"));
			}
			select.setString(1, "https://example.com/none");
			assertFalse(DBHelpers.exists(select));
		}
	}

	@Test
	void safeSqlGivesNamesDerbyAccepts()
	{
		assertEquals("trust_flow", DBHelpers.safeSql("TRUST_FLOW"));
		// A name starting with a digit gets a c_ prefix, the dash becomes an underscore and
		// letters go to lower case.
		assertEquals("c_3xx_count", DBHelpers.safeSql("3XX-COUNT"));
		// USER is a reserved word in SQL, so _col is appended to make it usable as a column name.
		assertEquals("user_col", DBHelpers.safeSql("USER"));
	}

	@Test
	void fatalFailureIsThrownOnOthersOnlyLogged()
	{
		SQLException failure = new SQLException("disk full", "XSDG1");
		IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> DBHelpers.handleSQLException(Level.FATAL, failure));
		// The thrown exception carries the original SQLException as its cause, with its SQL state
		// included.
		assertEquals(failure, thrown.getCause());
		// At WARN the same failure is only logged and nothing is thrown, so this call returns
		// normally.
		DBHelpers.handleSQLException(Level.WARN, failure);
	}

	private void insert(String url, Integer hits, ByteArray json) throws SQLException
	{
		try (PreparedStatement insert = connection.prepareStatement(DBHelpers.buildInsertSQL("pages", List.of(URL, COUNT, JSON))))
		{
			// Parameter positions 1 to 3 follow the field order given to buildInsertSQL.
			URL.getStatementSetter().set(insert, 1, url);
			COUNT.getStatementSetter().set(insert, 2, hits);
			JSON.getStatementSetter().set(insert, 3, json);
			insert.executeUpdate();
		}
	}
}
