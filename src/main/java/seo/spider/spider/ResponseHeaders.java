/*
 * Collects one HTTP response's headers as name to a list of values. Names compare
 * case-insensitively, so "Link" and "link" share one list, and values keep their arrival order.
 * readHeaders fills the map from an HttpURLConnection and falls back to per-key reads if the bulk
 * map fails. The getters return "" or an empty list for absent names instead of null.
 */
package seo.spider.spider;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.http.HeaderElement;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResponseHeaders {
	private static final Logger logger = LogManager.getLogger(ResponseHeaders.class);

	/**
	 * CASE_INSENSITIVE_ORDER merges names that differ only in case under the first spelling
	 * inserted.
	 */
	private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	
	@SuppressWarnings("java:S1181")
	public void readHeaders(final HttpURLConnection pConnection) {
		try {
			addAll(pConnection.getHeaderFields());
		}
		// fall back to reading the headers one by one
		catch (final Exception e) {
			logger.warn("Failed to get all headers: " + e, e);
			addIndexedHeaders(pConnection);
		}
	}
	
	public void addAll(final Map<String, List<String>> pHeaders) {
		for (final var entry : pHeaders.entrySet())
			for (final var entryValue : entry.getValue())
				this.addHeader(entry.getKey(), entryValue);
	}
	
	public void addHeader(final String pName, final String pValue) {
		// Null names are dropped, such as the status-line entry HttpURLConnection reports under a
		// null key.
		if(null != pName) headers.computeIfAbsent(pName, key -> new ArrayList<>()).add(pValue);
	}

	public Map<String, List<String>> getHeaders() { return Collections.unmodifiableMap(headers); }

	public String getFirstValue(final String pName) {
		var value = "";
		var vals = headers.get(pName);
		// Absent names give ""; a name that is present always has at least one value, because
		// lists are only created when a value is stored.
		if(vals != null) value = vals.get(0);
		return value;
	}
	
	public String getLastValue(final String pName) {
		var value = "";
		var vals = headers.get(pName);
		if(vals != null) value = vals.get(vals.size() - 1);
		return value;
	}
	
	public List<String> getValues(final String pName) {
		return headers.getOrDefault(pName, Collections.emptyList());
	}

	public List<HeaderElement> getLinks() {
		return getValues("Link").stream()
				.map(HeaderUtils::parseHeaders)
				.flatMap(List::stream)
				.collect(Collectors.toList());
	}
	
	private void addIndexedHeaders(final HttpURLConnection pConnection) {
		for(final var key : collectHeaderKeys(pConnection)) {
			try {
				final var value = pConnection.getHeaderField(key);
				// getHeaderField returns only the last value of a repeated name, so this path
				// keeps one value per name and replaces any list already stored.
				this.headers.put(key, Collections.singletonList(value));
			} catch(final Exception e2) {
				logger.warn("Failed to get value for " + key + ": " + e2, e2); 
			} 
		}
	}
	
	private Collection<String> collectHeaderKeys(final HttpURLConnection pConnection) {
		final Set<String> keys = new HashSet<>();
		// Starts at index 1 because HttpURLConnection may use index 0 for the status line; the
		// first null key ends the scan, and the set drops repeated names.
		var i = 1;
		var nextKey = pConnection.getHeaderFieldKey(i);
		while(nextKey != null) {
			keys.add(nextKey);
			nextKey = pConnection.getHeaderFieldKey(++i);
		} 
		logger.debug(() -> "Found keys: " + keys);
		return keys;
	}
}
