/*
 * Checks PrioritizedEntryStore through the WaitingStore interface: add and pop, retain with a URL
 * predicate, contains, size and updateDepth. Each QueueUrl is built from a URL, ROOT and a crawl
 * depth, and the depth sets the pop order, lowest first.
 */
package uk.co.mivotor.seospider.storage.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.seospider.storage.WaitingStore;

/**
 * The waiting queue of a crawl kept in memory, through the calls the crawl queue makes on it.
 */
class PrioritizedEntryStoreTest {

	private static final String ROOT = "http://127.0.0.1/";

	@Test
	void popTakesTheShallowestUrlsFirstUntilNoneWait() {
		WaitingStore store = new PrioritizedEntryStore();
		// The URLs are added at depths 2, 0 and 1, so the pops below show that the order comes
		// from depth and not from insertion.
		store.add(new QueueUrl(ROOT + "deep", ROOT, 2));
		store.add(new QueueUrl(ROOT, ROOT, 0));
		store.add(new QueueUrl(ROOT + "middle", ROOT, 1));

		assertEquals(ROOT, store.pop().getUrl());
		assertEquals(ROOT + "middle", store.pop().getUrl());
		assertEquals(ROOT + "deep", store.pop().getUrl());
		assertFalse(store.hasWaiting());
	}

	@Test
	void retainKeepsTheUrlsThatPassAndDropsTheRest() {
		WaitingStore store = new PrioritizedEntryStore();
		store.add(new QueueUrl(ROOT + "blog/keep", ROOT, 1));
		store.add(new QueueUrl(ROOT + "private/drop", ROOT, 1));

		// retain keeps a URL when the predicate on its string returns true and drops it otherwise.
		store.retain(url -> !url.contains("/private/"));

		assertTrue(store.contains(ROOT + "blog/keep"));
		assertFalse(store.contains(ROOT + "private/drop"));
		assertEquals(1, store.size());
	}

	@Test
	void retainDropsTheFailingUrlsAtEveryDepth() {
		// Failing URLs at depths 1, 2 and 3 check that retain reaches every depth, while the one
		// kept URL shares depth 1 with a dropped one.
		WaitingStore store = new PrioritizedEntryStore();
		store.add(new QueueUrl(ROOT + "private/a", ROOT, 1));
		store.add(new QueueUrl(ROOT + "blog/keep", ROOT, 1));
		store.add(new QueueUrl(ROOT + "private/b", ROOT, 2));
		store.add(new QueueUrl(ROOT + "private/c", ROOT, 3));

		store.retain(url -> !url.contains("/private/"));

		assertFalse(store.contains(ROOT + "private/a"));
		assertFalse(store.contains(ROOT + "private/b"));
		assertFalse(store.contains(ROOT + "private/c"));
		assertEquals(1, store.size());
	}

	@Test
	void updateDepthMovesAWaitingUrlOnlyToAShallowerDepth() {
		WaitingStore store = new PrioritizedEntryStore();
		store.add(new QueueUrl(ROOT + "found-late", ROOT, 3));
		store.add(new QueueUrl(ROOT + "other", ROOT, 2));

		// Depth 4 is deeper than the stored 3, so the update is refused and returns false.
		assertFalse(store.updateDepth(new QueueUrl(ROOT + "found-late", ROOT, 4)));
		// Depth 1 is shallower than 3, so the URL moves and now pops ahead of "other" at depth 2,
		// carrying its new depth.
		assertTrue(store.updateDepth(new QueueUrl(ROOT + "found-late", ROOT, 1)));

		QueueUrl first = store.pop();
		assertEquals(ROOT + "found-late", first.getUrl());
		assertEquals(1, first.getCrawlDepth());
		// The update moved the entry rather than adding a copy, so one URL remains waiting.
		assertEquals(1, store.size());
	}
}
