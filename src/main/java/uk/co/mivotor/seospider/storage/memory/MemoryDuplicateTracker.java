/*
 * Tracks URL records that share a key from a KeyProvider and reports them to a ContentRequest
 * index. track files each eligible record under its non-empty keys in a multimap. When a key
 * already holds records, track adds the earlier lone record and the new one to the index.
 * existingDups mirrors what has been added, so each record is indexed at most once. untrack
 * removes a record from every key and from the index, then removes any record left alone under a
 * key from the index if it no longer shares a key with anything else.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import seo.spider.results.ProcessMode;
import seo.spider.seoelements.DefaultSeoElement;
import seo.spider.seoelements.KeyProvider;
import seo.spider.util.MultiMap;

import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.DuplicateTracker;

public class MemoryDuplicateTracker implements DuplicateTracker {

	private final ContentRequest index;
	private final MultiMap<String, UrlRecord> duplicateMap;
	/**
	 * Records currently added to the index; addExisting checks this set so index.addUrl runs once
	 * per record.
	 */
	private final Set<UrlRecord> existingDups;

	private final KeyProvider keyGetter;

	public MemoryDuplicateTracker(ContentRequest contentIndex, KeyProvider keyGetter) {
		index = contentIndex;
		duplicateMap = MultiMap.newSortedMultiMap(new DefaultSeoElement());
		existingDups = new HashSet<>();
		this.keyGetter = keyGetter;
	}

	@Override
	public void track(UrlRecord url, ProcessMode processMode) {
		// Only records that are not indexable or have no canonical links are tracked; any other
		// record returns without touching any state.
		if (!isTrackable(url)) {
			return;
		}

		List<String> keys = keysOf(url);
		for (String key : keys) {
			Set<UrlRecord> previousEntry = duplicateMap.get(key);
			// Example: A with key "k" is stored alone; when B arrives with "k", the set {A}
			// triggers indexing of both A and B; a third record C with "k" then sees {A, B}, and
			// only C is added.
			if (previousEntry != null && !previousEntry.isEmpty()) {
				processDuplicateSet(url, previousEntry);
			}

			duplicateMap.put(key, url);
		}
	}

	@Override
	public void untrack(UrlRecord url) {
		// Remove it from exist dups
		removeExisting(url);

		// Scans every key instead of recomputing keysOf, so the record is found under whatever
		// keys it was filed with.
		List<String> keys = removeFromDuplicateMap(url);
		keys.forEach(k -> duplicateMap.remove(k, url));

		// clean up main dups list of the current one
		for (String k : keys) {
			Set<UrlRecord> existingDupSet = duplicateMap.get(k);
			// A set of one means the survivor lost its last partner under this key, e.g.
			// untracking B from {A, B} leaves {A}; A leaves the index only if no other key still
			// pairs it with another record.
			if (existingDupSet != null && existingDupSet.size() == 1) {
				UrlRecord f = firstOf(existingDupSet);

				if (hasNoOtherDuplicates(f)) {
					removeExisting(f);
				}
			}
		}
	}

	@Override
	public void clear() {
		duplicateMap.clear();
		existingDups.clear();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("\nmDuplicates: size = " + index.size());
		sb.append(", " + index);
		sb.append("\n");

		sb.append("mExistingDups: size = " + existingDups.size());
		sb.append(", " + existingDups);
		sb.append("\n");

		sb.append("mDuplicateMap: ");
		sb.append(duplicateMap);

		return sb.toString();
	}

	private boolean isTrackable(UrlRecord url) {
		return !IndexabilityChecks.isIndexable(url) || url.getCanonicalLinks().isEmpty();
	}

	private List<String> keysOf(UrlRecord url) {
		List<String> keys = new ArrayList<>(keyGetter.getKeys(url));
		// Empty-string keys are dropped so they never group records as duplicates.
		keys.removeAll(Arrays.asList(""));
		return keys;
	}

	private List<String> removeFromDuplicateMap(UrlRecord url) {
		List<String> keys = new ArrayList<>();

		for (Map.Entry<String, Set<UrlRecord>> entry : duplicateMap.entrySet()) {
			Set<UrlRecord> set = entry.getValue();
			if (set.remove(url)) {
				keys.add(entry.getKey());
			}
		}

		return keys;
	}

	private void processDuplicateSet(UrlRecord url, Set<UrlRecord> dupSet) {
		UrlRecord f = null;
		// With two or more earlier records, f stays null because those records were indexed when
		// the second one arrived, and only the new record is added.
		if (dupSet.size() == 1) {
			f = firstOf(dupSet);

			if (!existingDups.contains(f)) {
				addExisting(f);
			}
		}

		// We should not add this as a duplicate because it has already been added
		// in the ifinsertion above in this method... and is already in the index
		if (!url.equals(f)) {
			addExisting(url);
		}
	}

	private void addExisting(UrlRecord url) {
		if (!existingDups.contains(url)) {
			index.addUrl(url);
			existingDups.add(url);
		}
	}

	private void removeExisting(UrlRecord url) {
		index.removeUrl(url);
		existingDups.remove(url);
	}

	private UrlRecord firstOf(Set<UrlRecord> dupSet) {
		return dupSet.iterator().next();
	}

	private boolean hasNoOtherDuplicates(UrlRecord ref) {
		List<String> keys = keysOf(ref);
		Set<String> uniqueKeys = new HashSet<>(keys);

		// A key repeated in the record's own key list counts as a duplicate, so the record stays
		// indexed.
		boolean hasDups = uniqueKeys.size() != keys.size();

		if (!hasDups) {
			// Otherwise looks for any record other than ref under any of its keys.
			hasDups = uniqueKeys.stream()
									   .map(duplicateMap::get)
									   .filter(Objects::nonNull)
									   .flatMap(Collection::stream)
									   .anyMatch(u -> !u.equals(ref));
		}

		return !hasDups;
	}

}
