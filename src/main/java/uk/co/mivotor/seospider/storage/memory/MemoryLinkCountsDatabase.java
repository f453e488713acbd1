/*
 * Keeps inbound link tallies per target URL in memory. adjustInlinkCount applies the multiplier
 * for one source page. Each image and stylesheet link adds to the target's hyperlink counts, and
 * each meta tag link adds to its image-link count. A negative multiplier takes the same amounts
 * away.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import seo.spider.results.InboundLinkCounts;

import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.storage.InlinkCountsMap;

public class MemoryLinkCountsDatabase implements InlinkCountsMap {

	private final Map<String, InboundLinkCounts> linkCounts = new HashMap<>();

	@Override
	public InboundLinkCounts getInlinkCounts(String linkTarget) {
		// Looking up an unknown target stores a zeroed InboundLinkCounts, so reads also add
		// entries.
		return linkCounts.computeIfAbsent(linkTarget, target -> new InboundLinkCounts());
	}

	@Override
	public void adjustInlinkCount(PageData sourcePage, int multiplier) {
		countPageLinks(sourcePage, multiplier);
		countLinkEntries(sourcePage, multiplier);
	}

	@Override
	public void clear() {
		linkCounts.clear();
	}

	@Override
	public String toString() {
		return linkCounts.toString();
	}

	private void countPageLinks(PageData pageData, int multiplier) {
		applyLinkList(pageData.getImages(), multiplier);
		applyLinkList(pageData.getStylesheets(), multiplier);
	}

	private void applyLinkList(List<AhrefLink> linkList, int multiplier) {
		// Uniqueness is counted per list and per call: a target linked from both the images and
		// the stylesheets of one page gets two unique hits.
		Collection<String> uniqueLinks = new HashSet<>();
		for (AhrefLink link : linkList) {
			String linkTarget = link.getDestinationUrl();
			InboundLinkCounts counts = getInlinkCounts(linkTarget);
			counts.setHyperLinks(counts.getHyperLinks() + multiplier);

			// Example: image targets a, a, b with multiplier 1 give a hyperLinks +2 and unique +1,
			// and b hyperLinks +1 and unique +1.
			if (uniqueLinks.add(linkTarget)) {
				counts.setUniqueHyperLinks(counts.getUniqueHyperLinks() + multiplier);
			}
		}
	}

	private void countLinkEntries(PageData pageData, int multiplier) {
		List<? extends Link> entryList = pageData.getMetaTags();

		for (Link link : entryList) {
			String linkTarget = link.getDestinationUrl();
			InboundLinkCounts counts = getInlinkCounts(linkTarget);

			counts.setImageLinks(counts.getImageLinks() + multiplier);
			linkCounts.put(linkTarget, counts);
		}
	}

}
