/*
 * Tracks images whose alt text exceeds the configured maximum character count, reading the limit
 * from the current watermark config on every check.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.data.ImageLink;
import seo.spider.results.ResultsAccessor;
import uk.co.mivotor.seospider.storage.db.ImageInboundLinkErrorTrackerType;
import uk.co.mivotor.seospider.urls.ContentRequest;

public class AltTextOverLimitElement extends ImageErrorTracker {

	private final ResultsAccessor results;

	public AltTextOverLimitElement(
			ResultsAccessor results, 
			ContentRequest action) {
		super(
				ImageInboundLinkErrorTrackerType.ALT_TEXT_OVER_X_CHARACTERS_TRACKER, 
				results,
				action);
		this.results = results;
	}

	@Override
	protected final boolean accepts(ImageLink image) {
		// Leading and trailing whitespace is ignored, and missing alt text is never too long. For
		// example, with a limit of 100, padded text with 101 characters after trimming counts.
		return image.getImageAlt().map(s -> s.trim().length() > results.getConfigState().getFilterWatermarkConfig().getImageAltTextMaxCharacters()).orElse(false);
	}
}
