/*
 * Maps keys built from URLs to robots.txt overrides, keeping insertion order. Every method first
 * turns the URL into a key with RobotsWorker.cacheKey, so different URLs that give the same key
 * share one override. Setting a value creates or updates the entry. updateKey renames an entry by
 * rebuilding the map so that its position is kept.
 */
package seo.spider.config;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.robots.RobotsWorker;

public class CustomRobotsConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger(CustomRobotsConfig.class);

	// Member Variables
	private LinkedHashMap<String, RobotsOverride> mRobots = new LinkedHashMap<>();

	/**
	 * An optional containing an robots overrides if there is an override in place.
	 */
	public Optional<RobotsOverride> getRobotsOverride(URL url) {
		final String key = RobotsWorker.cacheKey(url);
		return Optional.ofNullable(mRobots.get(key));
	}

	public void setRobotsValue(URL url, String robotsTxt) {
		final String key = RobotsWorker.cacheKey(url);

		logger.debug(() -> "Setter key: " + key);

		// computeIfAbsent creates an override only for a new key, and setCustomRobots then runs in
		// both cases, so an existing entry is updated in place and keeps its position.
		mRobots.computeIfAbsent(key, k -> new RobotsOverride(k, robotsTxt))
				.setCustomRobots(robotsTxt);
	}

	/**
	 * Updates the key of the robots override, keeping the entry's position.
	 * @param oldUrl, newUrl
	 */
	public void updateKey(URL oldUrl, URL newUrl) {
		final String oldKey = RobotsWorker.cacheKey(oldUrl);
		final String newKey = RobotsWorker.cacheKey(newUrl);

		logger.debug(() -> "old Key: [" + oldKey + "], "
				+ "new Key: [ " + newKey + "]");

		// An unknown old key leaves the map untouched and creates no entry for the new key.
		if (mRobots.containsKey(oldKey)) {
			logger.debug("Updating key");
			// A LinkedHashMap cannot rename a key in place, so the entries are copied in order and
			// the renamed one is put where the old key was.
			final LinkedHashMap<String, RobotsOverride> updatedMapWithNewKey = new LinkedHashMap<>();
			for (Map.Entry<String, RobotsOverride> entry : mRobots.entrySet()) {
				if (entry.getKey().equals(oldKey)) {
					// A new RobotsOverride carries the new key with the old text. If newKey is
					// already present, only one entry remains, at the first position, holding the
					// value put last; for order [A, B], renaming A to B keeps B's original
					// override.
					updatedMapWithNewKey.put(newKey,
							new RobotsOverride(newKey, entry.getValue().getCustomRobots()));

					logger.debug("Key replaced");
				} else {
					updatedMapWithNewKey.put(entry.getKey(), entry.getValue());
				}
			}
			mRobots = updatedMapWithNewKey;
		}
	}

	/**
	 * A check to see if the target URL has an override for robots.txt
	 */
	public boolean hasRobots(URL url) {
		final String key = RobotsWorker.cacheKey(url);

		return mRobots.containsKey(key);
	}

	public void removeRobots(URL url) {
		String key = RobotsWorker.cacheKey(url);

		// Removing a key that is not present does nothing.
		mRobots.remove(key);
	}

	/**
	 * Returns a list of all of the robots overrides in the configuration.
	 * <p>
	 * The internal map is not returned, rather a new list built from the internal map
	 * at time of calling.
	 */
	public List<RobotsOverride> getAllRobotsOverrides() {
		return new ArrayList<>(mRobots.values());
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "CustomRobotsConfig [mRobots=" + mRobots + "]";
	}

}
