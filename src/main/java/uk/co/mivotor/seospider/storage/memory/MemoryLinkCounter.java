/*
 * Reference-counts link keys in a HashMap. increment adds one, and decrement subtracts one and
 * deletes the key on reaching zero, so contains is true only while the count is positive.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.storage.LinkCounter;

public class MemoryLinkCounter implements LinkCounter {
	private static final Logger logger = LogManager.getLogger(MemoryLinkCounter.class);

	private final Map<String, Integer> counts = new HashMap<>();

	@Override
	public void increment(String linkKey) {
		// A missing key starts from 0.
		int count = counts.getOrDefault(linkKey, 0);
		counts.put(linkKey, count + 1);
	}

	@Override
	public void decrement(String linkKey) {
		Integer count = counts.get(linkKey);

		if (count != null) {
			int adjusted = count - 1;
			if (adjusted == 0) {
				counts.remove(linkKey);
			} else {
				counts.put(linkKey, adjusted);
			}
		} else {
			// Decrementing an unknown key logs an error and leaves the map unchanged, so no
			// negative count is stored.
			logger.error("Bad Link: " + linkKey);
		}
	}

	@Override
	public boolean contains(String linkKey) {
		return counts.containsKey(linkKey);
	}


}
