/*
 * Accumulates one script's unused-byte data over the pages that load it; merge builds a new
 * combined instance rather than changing either side.
 */
package seo.spider.reports;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class UnusedResource {

	private final String url;
	private final long totalBytes;
	private final long wastedBytes;
	private final long count;
	/**
	 * Sets, so the same page seen twice still adds only one affected or unused URL.
	 */
	private final Set<String> urls = new HashSet<>();
	private final Set<String> unusedUrls = new HashSet<>();

	UnusedResource(final String url, final String parentUrl, final long totalBytes, final long wastedBytes) {
		this(url, Collections.singleton(parentUrl), totalBytes, wastedBytes, 1);
	}

	private UnusedResource(final String url, final Set<String> parentUrls, final long totalBytes, final long wastedBytes, final long count) {
		this.url = url;
		this.totalBytes = totalBytes;
		this.wastedBytes = wastedBytes;
		this.count = count;
		this.urls.addAll(parentUrls);
		// A single page counts as fully unused only when every byte of the script is wasted there.
		if (parentUrls.size() == 1 && totalBytes == wastedBytes) {
			unusedUrls.addAll(parentUrls);
		}
	}

	public UnusedResource merge(final UnusedResource other) {
		Set<String> parentUrls = new HashSet<>();
		parentUrls.addAll(urls);
		parentUrls.addAll(other.urls);
		// totalBytes is kept from this side, while wasted bytes and sightings are summed; unused
		// pages are then unioned from both sides.
		UnusedResource result = new UnusedResource(this.url, parentUrls, this.totalBytes,
			this.wastedBytes + other.wastedBytes, this.count + other.count);
		result.unusedUrls.addAll(this.unusedUrls);
		result.unusedUrls.addAll(other.unusedUrls);
		return result;
	}

	public String getUrl() {
		return this.url;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	final long getAverageUnusedBytes() {
		// count starts at 1 and only grows through merge, so it is never zero; the division
		// truncates, e.g. 141 over 2 gives 70.
		return wastedBytes / count;
	}

	final double getAverageUnusedPercentage() {
		// Zero total bytes yields 0 instead of dividing by zero.
		return (this.totalBytes == 0) ? 0 : getAverageUnusedBytes() * 100f / totalBytes;
	}

	final long getAffectedUrlCount() {
		return (long) urls.size();
	}

	final long getUnusedUrlCount() {
		return (long) unusedUrls.size();
	}
}
