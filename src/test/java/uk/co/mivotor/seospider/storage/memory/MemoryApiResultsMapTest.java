/*
 * Drives MemoryApiResultsMap through addAll, put, getEntry and a writeEntries/readEntries round
 * trip, using records from the record helper. The two boolean constructor arguments, both on or
 * both off in these tests, decide whether lookups ignore a trailing slash and letter case. The
 * DuplicateKeyStrategy decides what a second put for the same address does.
 */
package uk.co.mivotor.seospider.storage.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.storage.IdentityStringNormalizer;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.memory.MemoryApiResultsMap.DuplicateKeyStrategy;

/**
 * The per-url results of an outside API kept in memory: how an address is matched to a stored
 * result, what a second result for the same address does, and a save and reload of the store.
 */
class MemoryApiResultsMapTest {

	/**
	 * IdentityStringNormalizer is the StorageContext passed both to every map and to every record.
	 */
	private final StorageContext storage = new IdentityStringNormalizer();

	/**
	 * Builds a record holding a single named value, so each test checks one field.
	 */
	private AhrefsMetricsRecord record(String name, Object value) {
		AhrefsMetricsRecord record = new AhrefsMetricsRecord(storage);
		record.put(name, value);
		return record;
	}

	@Test
	void addressesMatchAcrossTrailingSlashAndCaseOnlyWhenSetToIgnoreThem() {
		MemoryApiResultsMap lenient = new MemoryApiResultsMap(storage, true, true, DuplicateKeyStrategy.IGNORE);
		MemoryApiResultsMap strict = new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.IGNORE);
		AhrefsMetricsRecord sessions = record("sessions", 7);

		lenient.addAll(List.of(new UrlMetrics("http://127.0.0.1/Blog/", sessions)));
		strict.addAll(List.of(new UrlMetrics("http://127.0.0.1/Blog/", sessions)));

		// The entry was stored under /Blog/ and is found under /blog, so both the trailing slash
		// and the capital B are ignored.
		assertEquals(7, lenient.getEntry("http://127.0.0.1/blog").getValue("sessions"));
		// The strict map finds the entry only under the exact address it was stored with.
		assertNull(strict.getEntry("http://127.0.0.1/blog"));
		assertEquals(7, strict.getEntry("http://127.0.0.1/Blog/").getValue("sessions"));
	}

	@Test
	void aSecondResultForAnAddressIsMergedOrIgnoredAsTheStoreIsSet() {
		MemoryApiResultsMap updating = new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
		MemoryApiResultsMap ignoring = new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.IGNORE);
		// Both maps get the same two puts for one address: clicks 1, then clicks 2.
		for (MemoryApiResultsMap map : List.of(updating, ignoring)) {
			map.put("http://127.0.0.1/", record("clicks", 1));
			map.put("http://127.0.0.1/", record("clicks", 2));
		}

		// With UPDATE the later value, 2, is read back. With IGNORE the first, 1, is kept.
		assertEquals(2, updating.getEntry("http://127.0.0.1/").getValue("clicks"));
		assertEquals(1, ignoring.getEntry("http://127.0.0.1/").getValue("clicks"));
	}

	@Test
	void aSavedStoreReloadsEveryResultUnderItsAddress() throws Exception {
		MemoryApiResultsMap saved = new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
		saved.put("http://127.0.0.1/", record("clicks", 3));
		saved.put("http://127.0.0.1/about.html", record("clicks", 5));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// try-with-resources closes the object stream before toByteArray, which flushes its
		// buffered data into the byte array.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			saved.writeEntries(out, () -> { });
		}
		MemoryApiResultsMap reloaded = new MemoryApiResultsMap(storage, false, false, DuplicateKeyStrategy.UPDATE);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			// The two callbacks are left empty. The entries land in a new map built with the same
			// settings as the saved one.
			reloaded.readEntries(in, r -> { }, () -> { });
		}

		// Two addresses were saved, so exactly two entries come back, each under its own address.
		assertEquals(2, reloaded.size());
		assertEquals(3, reloaded.getEntry("http://127.0.0.1/").getValue("clicks"));
		assertEquals(5, reloaded.getEntry("http://127.0.0.1/about.html").getValue("clicks"));
	}
}
