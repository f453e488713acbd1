/*
 * Holds hreflang links from sitemaps in two in-memory maps. sitemapLocMap files each link group's
 * links under the group name, and hreflangMap files them by key for lookup through getLinks.
 * addAll fills both maps, and removeSitemapLocLinks drops a group and takes its links back out of
 * hreflangMap. Only sitemapLocMap is written to a stream; load reads it back and rebuilds
 * hreflangMap from each link's source URL. attach rewrites hreflangMap's keys and links through a
 * StorageContext.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import uk.co.mivotor.seospider.data.AbstractLink;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkGroups;
import uk.co.mivotor.seospider.storage.SitemapHreflangStorage;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.serialisation.ListSerialiser;
import uk.co.mivotor.utils.serialisation.MapSerialiser;
import uk.co.mivotor.utils.serialisation.ObjectSerialiser;
import uk.co.mivotor.utils.serialisation.ObjectUnserialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;

public class MemorySitemapHreflangResultsMap implements SitemapHreflangStorage {

	private Map<String, List<HreflangSitemapLink>> hreflangMap = new HashMap<>();
	private Map<String, List<HreflangSitemapLink>> sitemapLocMap = new HashMap<>();

	@Override
	public void addAll(LinkGroups linkGroups) {
		for (Map.Entry<String, List<HreflangSitemapLink>> entry : linkGroups.getLinksByKey().entrySet()) {
			// Lists under a key accumulate across calls, while the group's entry in sitemapLocMap
			// below is replaced whole.
			hreflangMap.computeIfAbsent(entry.getKey(), x -> new ArrayList<HreflangSitemapLink>()).addAll(entry.getValue());
		}
		sitemapLocMap.put(linkGroups.getName(), linkGroups.getAllLinks());
	}

	@Override
	public List<HreflangSitemapLink> getLinks(String lower) {
		List<HreflangSitemapLink> list = hreflangMap.get(lower);
		// Returns the live stored list, or an immutable empty list for an unknown key.
		return list == null ? Collections.<HreflangSitemapLink>emptyList() : list;
	}

	@Override
	public List<HreflangSitemapLink> removeSitemapLocLinks(String locUrl) {
		List<HreflangSitemapLink> removed = sitemapLocMap.remove(locUrl);
		if (removed != null) {
			for (HreflangSitemapLink link : removed) {
				// Expects each removed link's source URL to have a list here; hl is not
				// null-checked before remove.
				List<HreflangSitemapLink> hl = hreflangMap.get(link.getSourceUrl());
				hl.remove(link);
				// Empty lists are dropped, so getLinks falls back to the empty list for that key.
				if (hl.isEmpty()) {
					hreflangMap.remove(link.getSourceUrl());
				}
			}
		}
		return removed == null ? Collections.<HreflangSitemapLink>emptyList() : removed;
	}

	@Override
	public synchronized void attach(StorageContext storage) {
		// Rebuilds hreflangMap as a new HashMap, passing each key through storage.normalize and
		// calling loadFrom(storage) on every link; sitemapLocMap is left as it is.
		hreflangMap = storage.normalizeMap(hreflangMap,
				storage::normalize,
				links -> {
					links.forEach(link -> link.loadFrom(storage));
					return links;
				},
				HashMap::new);
	}

	@Override
	@SneakyThrows
	public synchronized void write(ObjectOutputStream out) {
		// Serialises a HashMap copy of sitemapLocMap wrapped read-only; @SneakyThrows lets
		// IOException escape without a throws clause.
		Map<String, List<HreflangSitemapLink>> map = Collections.unmodifiableMap(new HashMap<>(sitemapLocMap));
		MapSerialiser.serialise(map,
				out,
				Serialisers.getStringSerialiser(),
				(l, o) -> ListSerialiser.serialise(l, o, hreflangSerialiser()));
	}

	@Override
	@SneakyThrows
	public synchronized void load(ObjectInputStream in) {
		sitemapLocMap = MapSerialiser.unserialise(in,
				HashMap::new,
				Serialisers.getStringUnserialiser(),
				w -> ListSerialiser.unserialise(w, hreflangUnserialiser()));

		// hreflangMap is not in the stream, so it is rebuilt here by filing each loaded link under
		// its source URL, adding to whatever the map already holds.
		sitemapLocMap.values().stream().flatMap(List::stream).forEach(l ->
				hreflangMap.computeIfAbsent(l.getSourceUrl(), x -> new ArrayList<>()).add(l));
	}

	public Map<String, List<HreflangSitemapLink>> getSitemapLocMap() {
		return sitemapLocMap;
	}

	@Override
	public String toString() {
		return "MemorySitemapHreflangResultsMap [mHreflangMap=" + hreflangMap + ", mSitemapLocMap=" + sitemapLocMap + "]";
	}

	private ObjectUnserialiser<HreflangSitemapLink> hreflangUnserialiser() {
		// Each link is read by AbstractLink.readLink and cast, so a stream holding another link
		// type fails with ClassCastException.
		return x -> (HreflangSitemapLink) AbstractLink.readLink(x);
	}

	private ObjectSerialiser<HreflangSitemapLink> hreflangSerialiser() {
		return (l, o) -> l.writeTo(o);
	}

}
