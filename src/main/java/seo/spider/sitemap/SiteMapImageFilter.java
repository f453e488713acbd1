/*
 * Decides which crawled pages, and which of their images, go into a sitemap, using SiteMapConfig
 * and record lookups through ResultsManager. streamIncludedPages filters internal records by
 * status class, content type and directives; with images enabled, a 2xx page qualifies when at
 * least one of its images passes. streamImageEntries gathers each page's image references and
 * keeps those whose own record is a successful image that is indexable or CDN-matched and that
 * meets the noindex and inlink rules. All methods are static and keep no state.
 */
package seo.spider.sitemap;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.DirectivesElement;
import seo.spider.seoelements.InternalElement;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.LinkStorage;
import uk.co.mivotor.utils.string.RegexUtils;

/** Selects {@link SiteMapImage} instances to include
 *  within a sitemap based on the config
 */
public class SiteMapImageFilter {
	private static final Logger logger = LogManager.getLogger(SiteMapImageFilter.class);
	private SiteMapImageFilter() {}

	/** Stream internal urls to include or consider. Does not include external CDN URLs */
	public static Stream<UrlRecord> streamIncludedPages(final SiteMapConfig config, final ResultsManager manager) {
		return manager.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER).copyUrls()
			.stream()
			.filter(page -> isIncludedPage(page, config, manager));
	}
	
	/** Stream the {@link SiteMapImage} instances for the specified page that meet the config's specs */
	public static Stream<SiteMapImage> streamImageEntries(final UrlRecord page, final SiteMapConfig config,
			final ResultsManager manager) {
		// Entries are rebuilt from the page on each call and filtered by the same test
		// hasIncludedEntry uses, so a page accepted for its images yields at least one entry here.
		return collectImageEntries(page)
			.stream()
			.filter(img -> isIncludedEntry(img, config, manager));
	}

	private static boolean isIncludedPage(final UrlRecord page,
			final SiteMapConfig config, final ResultsManager manager) {

		// The 3xx, 4xx, 5xx and no-response flags in the final return admit a page whose class is
		// 3, 4, 5 or 0 on that alone, skipping the content and directive checks below.
		int statusClass = HttpStatusChecks.statusClass(page);

		boolean isIncluded = false;

		// Check for normal 2xx pages we are interested in...
		if (config.isInclude2xx() && statusClass == 2) {
			// Short-circuit order means the costly image scan in hasIncludedEntry runs only for
			// 2xx pages not already accepted as HTML or PDF.
			isIncluded = (config.isIncludeHTML() && ContentTypeChecks.isHtml(page))
					|| (config.isIncludePdfs() && ContentTypeChecks.isPdf(page))
					|| (config.isIncludeImages() && hasIncludedEntry(page, config, manager));

			if (isIncluded) {
				// Apply some overarching filters

				if (!config.isIncludeNoindexPages()) {
					isIncluded = !DirectivesElement.hasNoindexDirective(page);
				}

				if (isIncluded && !config.isIncludeCanonicalised()) {
					isIncluded = !page.isCanonicalised();
				}

				if (isIncluded && !config.isIncludePaginated()) {
					isIncluded = page.getRelPrevLinks().isEmpty();
				}
			}
		}

		// And 'add' the pages we are interested in
		return isIncluded ||
				(config.isInclude3xx() && statusClass == 3) ||
				(config.isInclude4xx() && statusClass == 4) ||
				(config.isInclude5xx() && statusClass == 5) ||
				(config.isIncludeNoResponse() && statusClass == 0) ||
				(config.isIncludeBlockedByRobots() && page.isExternal());
	}
	
	private static boolean isIncludedEntry(final SiteMapImage image,
			final SiteMapConfig config, final ResultsManager manager) {
		// Looks up the crawled record for the image URL itself, not for the page; the result may
		// be null, which isOkImagePage handles.
		UrlRecord pageRecord = manager.getDataByUrl(image.getUrl());
		
		// Order matters: isOkImagePage rejects a null record first, and the later checks
		// dereference it without testing.
		return isOkImagePage(pageRecord) &&
				isImageRelevant(image, config, pageRecord) &&
				passesNoindexCheck(pageRecord, config) &&
				passesRelevantImageCheck(pageRecord, config);
	}
	
	private static boolean hasIncludedEntry(final UrlRecord page, final SiteMapConfig config, final ResultsManager manager) {
		boolean hasIncludedEntry = false;
		
		// Stops at the first passing image, so a page with many images is checked only until one
		// qualifies.
		for (SiteMapImage image : collectImageEntries(page)) {
			if (isIncludedEntry(image, config, manager)) {
				hasIncludedEntry = true;
				break;
			}
		}
		
		return hasIncludedEntry;
	}
	
	private static List<SiteMapImage> collectImageEntries(final UrlRecord page) {
		// Entries follow meta tags, then img elements, then stylesheets, with no de-duplication,
		// so a URL referenced twice yields two entries.
		List<SiteMapImage> imgs = new LinkedList<>();

		// -> Image meta tags
		for (ImageLink imgMetaTag : page.getMetaTags()) {
			imgs.add(new SiteMapImage(imgMetaTag.getUrl(), imgMetaTag.getImageAlt().orElse("")));
		}

		// -> '<img>' elements in HTML
		for (AhrefLink img : page.getImages()) {
			imgs.add(new SiteMapImage(img.getUrl(), img.getLinkText()));
		}
		// -> Images referenced from stylesheets
		for (AhrefLink css: page.getStylesheets()) {
			imgs.add(new SiteMapImage(css.getUrl(), css.getLinkText()));
		}
		
		return imgs;
	}

	private static boolean isOkImagePage(final UrlRecord record) {
		// If this is an 'internal image', it must have returned a 200 OK
		boolean isOkInternalImage = record != null &&
				ContentTypeChecks.isImage(record) &&
				HttpStatusChecks.isSuccess(record);
		
		logger.trace(() -> (record == null ? null : record.getEncodedUrl()) + " a 200OK image ? " + isOkInternalImage);
		return isOkInternalImage;
	}
	
	private static boolean isImageRelevant(final SiteMapImage image, final SiteMapConfig config, final UrlRecord imagePage) {
		// A CDN match alone is enough, so an external image still passes this check when its
		// URL matches a configured pattern.
		return imagePage.isInternal() || isCdnImage(image, config);
	}
	
	static boolean isCdnImage(final SiteMapImage image, final SiteMapConfig config) {
		boolean isCdnImage = false;
		
		// A CDN image is one whose URL matches any valid regex in the config
		for (String cdnRegex : config.getImageCDNRegexes()) {
			// Invalid patterns are skipped, so String.matches never throws PatternSyntaxException
			// here.
			if (!RegexUtils.isValid(cdnRegex)) {
				continue;
			}
			
			// String.matches needs the whole URL to match, so a pattern naming only a host must be
			// wrapped in .* on both sides.
			if (image.getUrl().matches(cdnRegex)) {
				isCdnImage = true;
				break;
			}
		}
		
		// Copied into an effectively final local because the lambda below cannot capture the
		// reassigned variable.
		final boolean finalIsCdnImage = isCdnImage;
		logger.trace(() -> image.getUrl() + " a CDN image ? " + finalIsCdnImage);
		
		return isCdnImage;
	}
	
	private static boolean passesNoindexCheck(final UrlRecord imagePage, final SiteMapConfig config) {
		// The noindex directive is read from the image's own record, not from the page that embeds
		// it.
		return config.isIncludeNoindexImages() ||
				DirectivesElement.hasNoindexDirective(imagePage) == false;
	}
	
	private static boolean passesRelevantImageCheck(final UrlRecord imagePage, final SiteMapConfig config) {
		return config.isIncludeOnlyRelevantImages() == false ||
				hasEnoughInlinks(imagePage, config);
	}
	
	private static boolean hasEnoughInlinks(final UrlRecord imagePage, final SiteMapConfig config) {
		LinkStorage.LinkSummary inLinkCounts = imagePage.getCrawlContext().getLinkStorage().getLinkSummary(imagePage.getEncodedUrl());
		
		// Image and hyperlink inlinks together must not exceed the configured limit
		boolean hasEnoughInlinks = (inLinkCounts.getImageInlinkCount() + inLinkCounts.getInlinkCount()) <=
				config.getRelevantImagesInlinks();
		
		// With the default limit of 10, 4 image links plus 6 hyperlinks (10) pass, while 3 plus 8
		// (11) fail.
		return hasEnoughInlinks;
	}
}
