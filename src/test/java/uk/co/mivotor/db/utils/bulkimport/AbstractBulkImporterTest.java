/*
 * Tests a bulk importer against a Derby database made new for each test in a temporary folder.
 * Each test takes a connection from the shared pool, creates the two-column table and builds a
 * minimal subclass that feeds rows one at a time through addImportData. Rows added outside
 * bulkImportBegin and bulkImportEnd are in the table at once. Inside that pair they are written
 * when the pair ends, and a failing row leaves the table empty and puts the table name in the
 * reason. Teardown runs in a set order: the importer's tearDown, then the pool's shutdown for this
 * path, then deletion of the folder.
 */
package uk.co.mivotor.db.utils.bulkimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableField;
import uk.co.mivotor.seospider.ConnectionPool;
import uk.co.mivotor.utils.utils.BooleanWithReason;

class AbstractBulkImporterTest
{
	/**
	 * Column k is NOT NULL, so a row with a null key fails, which the failed-import test needs,
	 * while n accepts null; with two fields, a row of three values is rejected.
	 */
	private static final List<TableField> FIELDS = List.of(
			new TableField("k", "VARCHAR(100) NOT NULL", DbInputOutputType.STRING),
			new TableField("n", "INT", DbInputOutputType.INT));

	private Path dir;
	private String dbPath;
	private Connection connection;
	private RowImporter importer;

	/** The smallest importer: rows as given. */
	private static final class RowImporter extends AbstractBulkImporter
	{
		RowImporter(String dbPath)
		{
			super(dbPath, ConnectionPool.getInstance(), "rows_table", FIELDS);
		}

		/**
		 * Wraps one row in a one-row list; Arrays.asList is used because it accepts the null
		 * values the tests pass, where List.of would throw.
		 */
		void add(Object... row)
		{
			addImportData(List.of(Arrays.asList(row)));
		}
	}

	@BeforeEach
	void openDatabase() throws IOException, SQLException
	{
		dir = Files.createTempDirectory("bulk_import");
		// Sends Derby's log into the temporary folder, so it is deleted with the rest.
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		dbPath = dir.resolve("db").toString();
		connection = ConnectionPool.getInstance().createConnection(dbPath, "test", warning -> {});
		DBHelpers.createTable(connection, "rows_table", FIELDS);
		importer = new RowImporter(dbPath);
	}

	@AfterEach
	void removeDatabase() throws IOException
	{
		importer.tearDown();
		ConnectionPool.getInstance().shutdown(dbPath);
		try (Stream<Path> files = Files.walk(dir))
		{
			// Reverse order puts each file before the folder holding it, so every folder is
			// already empty when it is deleted.
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	void rowsOutsideABulkImportGoInAtOnce() throws SQLException
	{
		importer.add("a", 1);
		importer.add("b", null);
		assertEquals(2, DBHelpers.countStar(connection.createStatement(), "rows_table"));
		// Three values against two fields must throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> importer.add("too", 1, "many"));
	}

	@Test
	void bulkImportCommitsAtTheEnd() throws SQLException
	{
		importer.bulkImportBegin();
		// BATCH_SIZE + 5 rows give at least one full batch plus five left over, so the count
		// checks that the partial last batch is written too.
		for (int i = 0; i < AbstractBulkImporter.BATCH_SIZE + 5; i++)
		{
			importer.add("k" + i, i);
		}
		BooleanWithReason result = importer.bulkImportEnd();
		assertTrue(result.isTrue());
		assertEquals(AbstractBulkImporter.BATCH_SIZE + 5, importer.getImportRowCount());
		assertEquals(AbstractBulkImporter.BATCH_SIZE + 5, DBHelpers.countStar(connection.createStatement(), "rows_table"));
	}

	@Test
	void failedBulkImportGivesTheReasonAndKeepsNothing() throws SQLException
	{
		importer.bulkImportBegin();
		importer.add("a", 1);
		// The null key breaks NOT NULL on k; the count of 0 shows that the earlier good row was
		// rolled back with it.
		importer.add(null, 2);
		BooleanWithReason result = importer.bulkImportEnd();
		assertFalse(result.isTrue());
		assertTrue(result.getReason().contains("rows_table"));
		assertEquals(0, DBHelpers.countStar(connection.createStatement(), "rows_table"));
	}

	@Test
	void shutdownClosesTheConnectionsOfTheDatabase() throws SQLException
	{
		importer.add("a", 1);
		// Two open connections: the test's own and the one the importer opened for its add.
		assertEquals(2, ConnectionPool.getInstance().openConnectionCount(dbPath));
		ConnectionPool.getInstance().shutdown(dbPath);
		assertTrue(connection.isClosed());
		assertEquals(0, ConnectionPool.getInstance().openConnectionCount(dbPath));
	}
}
