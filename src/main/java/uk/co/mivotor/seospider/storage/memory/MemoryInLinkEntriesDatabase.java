/*
 * Indexes redirect links by destination URL in memory. add and remove walk a record's redirects
 * and add or remove each link under its destination's LinkEntries. get returns a new LinkEntries
 * built from the stored one, while clear, prepare and flush do nothing. Entries are created on
 * demand, so any destination that is looked up or removed gets an entry, even an empty one.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seo.spider.results.LinkEntries;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.InLinkEntriesDatabase;

public class MemoryInLinkEntriesDatabase implements InLinkEntriesDatabase {

	private final Map<String, LinkEntries> inlinkEntries;

	public MemoryInLinkEntriesDatabase() {
		inlinkEntries = new HashMap<>();
	}

	@Override
	public synchronized void add(UrlRecord url) {
		List<Link> allLinks = url.getRedirects();
		for (Link link : allLinks) {
			getOrCreateEntries(link.getDestinationUrl()).addLink(link);
		}
	}

	@Override
	public synchronized void remove(UrlRecord url) {
		List<Link> allLinks = url.getRedirects();
		for (Link link : allLinks) {
			getOrCreateEntries(link.getDestinationUrl()).removeLink(link);
		}
	}

	@Override
	public synchronized LinkEntries get(String destinationUrl) {
		return new LinkEntries(getOrCreateEntries(destinationUrl));
	}

	@Override
	public void clear() {
	}

	@Override
	public void prepare(int estimatedSize) {
	}

	@Override
	public void flush() {
	}

	@Override
	public String toString() {
		return "MemoryInLinkEntriesDatabase [mInboundLinkEntryDB=" + inlinkEntries + "]";
	}

	/**
	 * computeIfAbsent creates an empty LinkEntries the first time a destination is seen and
	 * returns that same object afterwards.
	 */
	private LinkEntries getOrCreateEntries(String destUrl) {
		return inlinkEntries.computeIfAbsent(destUrl, url -> new LinkEntries());
	}

}
