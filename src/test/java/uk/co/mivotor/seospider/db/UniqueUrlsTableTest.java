/*
 * Drives UniqueUrlsTable through two connections to the same Derby database, one before and one
 * after closing it. This checks that ids are stable within a batch, across batches and across
 * reopening. The database folder is created per test and then shut down and deleted.
 */
package uk.co.mivotor.seospider.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.LinkPathType;

/**
 * Links are stored by url ids: a url gets one id, and a reopened crawl hands out ids that don't
 * collide with the stored ones.
 */
class UniqueUrlsTableTest
{
	private static final String PAGE = "https://example.com/";

	private Path dir;
	private String dbPath;

	@BeforeEach
	void createDirectory() throws IOException
	{
		dir = Files.createTempDirectory("unique_urls");
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		dbPath = dir.resolve("db").toString();
	}

	@AfterEach
	void removeDatabase() throws IOException
	{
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
	void idsAreUniqueAndContinueAfterReopening() throws SQLException
	{
		Map<String, Integer> first;
		try (Connection connection = DriverManager.getConnection("jdbc:derby:" + dbPath + ";create=true"))
		{
			UniqueUrlsTable table = new UniqueUrlsTable(connection);
			table.createTables();
			// On the first open, reset is called after createTables; on reopening it is called
			// before. Both orders are expected to work.
			table.reset();
			// the same destination twice in one batch gets one id
			first = table.assignIds(List.of(link("https://example.com/a"), link("https://example.com/a"), link("https://example.com/b")));
			assertEquals(3, first.size());
			assertEquals(3, new HashSet<>(first.values()).size());
			// Asking again for URLs that already have ids returns those same ids, so the result
			// equals the first map.
			assertEquals(first, table.assignIds(List.of(link("https://example.com/b"), link("https://example.com/a"))));
		}

		// The URL is opened without create=true, so the database written by the first connection
		// must already exist.
		try (Connection connection = DriverManager.getConnection("jdbc:derby:" + dbPath))
		{
			UniqueUrlsTable reopened = new UniqueUrlsTable(connection);
			reopened.reset();
			reopened.createTables();
			// stored ids are found again, new urls get ids above them
			assertEquals(first.get(PAGE), reopened.getId(PAGE));
			assertNull(reopened.getId("https://example.com/c"));
			Map<String, Integer> more = reopened.assignIds(List.of(link("https://example.com/c")));
			int newId = more.get("https://example.com/c");
			// The new id for "c" is above every id assigned before reopening, so ids keep
			// increasing rather than starting again.
			assertTrue(first.values().stream().allMatch(id -> id < newId));
			assertNotEquals(first.get("https://example.com/a"), newId);
		}
	}

	private static AhrefLink link(String destination)
	{
		return new AhrefLink(PAGE, new EncodedUrl(destination, LinkPathType.ABSOLUTE), "", "");
	}
}
