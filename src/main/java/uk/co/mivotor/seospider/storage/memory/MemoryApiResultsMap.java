/*
 * Keeps API metric records per URL in memory, in a TreeMap whose ordering comes from a
 * UrlComparator built with the trailing-slash and case flags, and that ordering also decides which
 * keys count as the same. Writers go through put, which normalizes the key through the shared
 * StorageContext. Depending on the DuplicateKeyStrategy, put then either keeps the first record
 * for a key or merges later ones into it. Readers walk the live map through
 * MemoryApiResultsMapIterator, and writeTo streams the same entries in comparator order.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.UrlComparator;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.db.CloseableIterator;
import uk.co.mivotor.seospider.storage.AbstractMetricsStore;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.collections.MapUtils;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

public class MemoryApiResultsMap extends AbstractMetricsStore {
	private static final Logger logger = LogManager.getLogger(MemoryApiResultsMap.class);

	/**
	 * IGNORE keeps the first record stored for a key and drops later ones; UPDATE merges each
	 * later record into that first one.
	 */
	public enum DuplicateKeyStrategy {
		IGNORE,
		UPDATE
	}

	/**
	 * Package-private so MemoryApiResultsMapIterator can iterate its entry set directly.
	 */
	final Map<String, AhrefsMetricsRecord> results;
	private final DuplicateKeyStrategy duplicateKeyStrategy;

	public MemoryApiResultsMap(StorageContext storage, boolean ignoreTrailingSlash, boolean ignoreCase, DuplicateKeyStrategy duplicateKeyStrategy) {
		super(storage);
		// A TreeMap treats keys whose compare result is 0 as one key, so these two flags decide
		// whether two spellings of a URL share an entry.
		results = new TreeMap<>(new UrlComparator(ignoreTrailingSlash, ignoreCase));
		this.duplicateKeyStrategy = duplicateKeyStrategy;
	}

	@Override
	public synchronized void addAll(Collection<UrlMetrics> metrics) {
		metrics.forEach(metric -> put(metric.getUrl(), metric.getMetrics()));
	}

	@Override
	public synchronized void put(String key, AhrefsMetricsRecord metricsRecord) {
		String internedKey = storage.normalize(key);
		logger.debug(() -> "Data into MemoryApiResultsMap: " + key + ", " + metricsRecord);

		// putIfAbsent never replaces the stored object: with IGNORE a second record for the key is
		// discarded, and with UPDATE it is merged into the existing one, which stays in place.
		AhrefsMetricsRecord existing = results.putIfAbsent(internedKey, metricsRecord);
		if (existing != null && duplicateKeyStrategy == DuplicateKeyStrategy.UPDATE) {
			existing.merge(metricsRecord);
		}
	}

	@Override
	public synchronized void remove(String key) {
		results.remove(key);
	}

	@Override
	public synchronized AhrefsMetricsRecord get(String key) {
		return results.get(key);
	}

	@Override
	public synchronized void clear() {
		results.clear();
	}

	@Override
	public synchronized boolean isEmpty() {
		return results.isEmpty();
	}

	@Override
	public synchronized int size() {
		return results.size();
	}

	@Override
	public void writeTo(ObjectOutputStream out, WasCancelledChecker cancelled) throws IOException {
		// Stream layout is the long 1, then the entry count as an int, then each key as modified
		// UTF-8 followed by the record's own serialised form; writeUTF throws
		// UTFDataFormatException for a key over 65535 encoded bytes.
		out.writeLong(1);
		out.writeInt(results.size());

		// Walks the live map, so a put during this loop makes the TreeMap iterator throw
		// ConcurrentModificationException.
		Iterator<Map.Entry<String, AhrefsMetricsRecord>> iterator = openIterator();

		while (iterator.hasNext()) {
			Map.Entry<String, AhrefsMetricsRecord> entry = iterator.next();
			out.writeUTF(entry.getKey());
			entry.getValue().writeTo(out);
		}
	}

	@Override
	public CloseableIterator openIterator() {
		return new MemoryApiResultsMapIterator(this);
	}

	@Override
	public int hashCode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal;

		if (this == obj) {
			equal = true;
		} else if (!(obj instanceof MemoryApiResultsMap)) {
			equal = false;
		} else {
			MemoryApiResultsMap other = (MemoryApiResultsMap) obj;
			// Two maps are equal when they hold equal entries; the comparator settings and the
			// strategy are not compared.
			equal = Objects.equals(results, other.results);
		}

		return equal;
	}

	@Override
	public String toString() {
		return "MemoryApiResultsMap [mMap=" + MapUtils.toMultilineString(results) + "]";
	}

	@Override
	public Iterator<Map.Entry<String, AhrefsMetricsRecord>> iterator() {
		return openIterator();
	}


}
