/*
 * Builds one LinkGroups in which a sitemap lists PAGE with a German alternate and loads it into
 * MemorySitemapHreflangResultsMap. It then checks lookups by page after the sitemap is removed and
 * after a write and load through Java object streams.
 */
package uk.co.mivotor.seospider.storage.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkGroups;
import uk.co.mivotor.seospider.data.LinkPathType;

/**
 * The hreflang alternates read from XML sitemaps, kept in memory: each alternate is filed under the
 * page the sitemap lists it for, and found again there after a sitemap is removed or the crawl is
 * saved and reopened.
 */
class MemorySitemapHreflangResultsMapTest {

	private static final String SITEMAP = "http://127.0.0.1/sitemap.xml";
	private static final String PAGE = "http://127.0.0.1/about.html";
	/**
	 * The alternate has its own address, so a lookup under it shows whether links were filed under
	 * the target rather than under the page.
	 */
	private static final String ALTERNATE = "http://127.0.0.1/de/about.html";

	/**
	 * The group is keyed by the sitemap address. addLinks files one link under PAGE, built with
	 * language de, PAGE, an absolute EncodedUrl for ALTERNATE and two empty strings.
	 */
	private static LinkGroups sitemapListingPageWithAlternate() {
		LinkGroups group = new LinkGroups(SITEMAP);
		group.addLinks(PAGE, List.of(new HreflangSitemapLink("de", PAGE,
				new EncodedUrl(ALTERNATE, LinkPathType.ABSOLUTE), "", "")));
		return group;
	}

	@Test
	void removingASitemapTakesItsAlternatesOffThePageItListed() {
		MemorySitemapHreflangResultsMap map = new MemorySitemapHreflangResultsMap();
		map.addAll(sitemapListingPageWithAlternate());
		assertEquals(1, map.getLinks(PAGE).size());

		// Removal goes by sitemap address and returns the links it took out, one here.
		List<HreflangSitemapLink> removed = map.removeSitemapLocLinks(SITEMAP);

		assertEquals(1, removed.size());
		assertTrue(map.getLinks(PAGE).isEmpty());
	}

	@Test
	void reloadedAlternatesAreFiledUnderThePageTheSitemapListed() throws Exception {
		MemorySitemapHreflangResultsMap saved = new MemorySitemapHreflangResultsMap();
		saved.addAll(sitemapListingPageWithAlternate());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// The object stream is closed before its bytes are read, so the written data is
			// complete.
			saved.write(out);
		}
		MemorySitemapHreflangResultsMap reopened = new MemorySitemapHreflangResultsMap();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			reopened.load(in);
		}

		List<HreflangSitemapLink> links = reopened.getLinks(PAGE);
		assertEquals(1, links.size());
		assertEquals(ALTERNATE, links.get(0).getTargetUrl());
		// After the reload nothing is filed under the target address, and the link is found only
		// under the page.
		assertTrue(reopened.getLinks(ALTERNATE).isEmpty());
	}
}
