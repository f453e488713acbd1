/*
 * Holds the user's choices for building sitemaps: which crawled pages and image entries qualify,
 * and how the lastmod, priority and changefreq values are chosen. Every setting starts from a
 * field initializer, so both factory methods return a fully populated object, and createDefault
 * only switches the HTML and image flags afterwards. SiteMapImageFilter reads the inclusion,
 * status-class, noindex, CDN-regex and inlink settings through the getters. The depth maps and the
 * CDN list are returned live, not copied, so callers edit them in place. The nested enums pair
 * each mode with a display label.
 */
package seo.spider.sitemap;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import seo.spider.sitemap.SiteMapConstants.ChangeFrequency;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/** User configuration for constructing a collection of sitemaps */
public class SiteMapConfig implements Serializable {
	/**
	 * Kept at 1 so older serialized configs still load after fields change. A field absent from an
	 * old stream is left at its Java default (false, 0 or null), not at its initializer value,
	 * because initializers do not run during deserialization.
	 */
	private static final long serialVersionUID = 1L;
	
	/// General config
	
	/** Set <loc> and <lastmod> elements? */
	private boolean mIncludeLastMod = true;
	
	/** How we select the <lastmod> date */
	private LastModMode mLastModMode = LastModMode.SERVER_RESPONSE;
	
	/** Used for {@link #mLastModMode} of {@link LastModMode#CUSTOM_DATE} */
	private String mLastModeCustomDate = createDefaultLastModDate();
	
	/** Set <loc> and <priority> elements? */
	private boolean mIncludePriority = true;
	
	/** Map crawl depth to <priority> values. */
	private HashMap<Integer, Double> mCrawlDepthToPriority = createPriorityMap();
	
	/** Set <loc> and <changefreq> elements? */
	private boolean mIncludeChangeFrequency = true;
	
	/** How we select the <changefreq> value */
	private ChangeFrequencyMode mChangeFrequencyMode = ChangeFrequencyMode.SERVER_RESPONSE;
	
	/** Used for {@link #mChangeFrequencyMode} of {@link ChangeFrequencyMode#CRAWL_DEPTH} */
	private HashMap<Integer, ChangeFrequency> mCrawlDepthToChangeFrequency = createChangeFrequencyMap();
	
	/** Include <loc> elements for pages with noindex directives? */
	private boolean mIncludeNoindexPages = false;
	
	/** Include <loc> elements for pages that are canonicalised? */
	private boolean mIncludeCanonicalised = false;
	
	/** Include <loc> elements for paginated pages? */
	private boolean mIncludePaginated = false;
	
	/// Config relating to image sitemaps
	
	/** Include <loc> elements for html pages? */
	private boolean mIncludeHTML = true;
	
	/** Include <loc> elements for pdfs? */
	private boolean mIncludePdfs = false;
	
	/** Include <image:loc> elements? */
	private boolean mIncludeImages = false;
	
	/** Include <xhtml:link> elements from hreflang metadata? */
	private boolean mIncludeHreflang = false;
	
	/** Include web pages with noindex directives that have images with <image:loc> elements? */
	private boolean mIncludeNoindexImages = false;
	
	/** Only include <image:loc> elements when the image is relevant? */
	private boolean mIncludeOnlyRelevantImages = true;
	
	/** Used when {@link #mIncludeOnlyRelevantImages} is true */
	private int mRelevantImagesInlinks = 10;
	
	/// For external URLs to be included in the sitemap, specified by the user.
	private ArrayList<String> mImageCDNRegexes = new ArrayList<>();
	
	/// Include these 'errors' in the sitemaps
	
	/// 0 (Timeout or Refused)
	private boolean mIncludeNoResponse = false;
	
	/// Blocked by robots.txt
	private boolean mIncludeBlockedByRobots = false;
	
	/// 2xx
	private boolean mInclude2xx = true;
	
	/// 3xx
	private boolean mInclude3xx = false;

	/// 4xx
	private boolean mInclude4xx = false;

	/// 5xx
	private boolean mInclude5xx = false;
	
	/**
	 * Private, so instances come only from create or createDefault. Field initializers run before
	 * this empty body: lastmod, priority and changefreq are on, both modes are SERVER_RESPONSE,
	 * HTML is on, images are off and only 2xx pages are included.
	 */
	private SiteMapConfig() { }
	
	public static SiteMapConfig create() {
		// Returns the initializer defaults unchanged, so HTML page entries are on and image
		// entries are off.
		return new SiteMapConfig();
	}
	
	public static SiteMapConfig createDefault() {
		// Starts from the same defaults as create, then turns HTML entries off and image entries
		// on; nothing else differs.
		SiteMapConfig config = new SiteMapConfig();
		
		// Defaults for image sitemaps
		config.setIncludeHTML(false);
		config.setIncludeImages(true);
		
		return config;
	}
	
	public boolean isIncludePriority() {
		return mIncludePriority;
	}

	public void setIncludePriority(final boolean includePriority) {
		mIncludePriority = includePriority;
	}
	
	/**
	 * Returns the live map, not a copy, so a caller's put or remove changes this config. Its keys
	 * start as depths 0 to 5 only.
	 */
	public Map<Integer, Double> getCrawlDepthToPriority() {
		return mCrawlDepthToPriority;
	}
	
	public boolean isIncludeChangeFrequency() {
		return mIncludeChangeFrequency;
	}

	public void setIncludeChangeFrequency(final boolean includeChangeFrequency) {
		mIncludeChangeFrequency = includeChangeFrequency;
	}

	public ChangeFrequencyMode getChangeFrequencyMode() {
		return mChangeFrequencyMode;
	}

	/**
	 * Stores the value as given with no null check; the same holds for every setter here.
	 */
	public void setChangeFrequencyMode(final ChangeFrequencyMode changeFrequencyMode) {
		mChangeFrequencyMode = changeFrequencyMode;
	}
	
	/**
	 * Live map like getCrawlDepthToPriority, starting with DAILY for each depth from 0 to 5.
	 */
	public Map<Integer, ChangeFrequency> getCrawlDepthToChangeFrequency() {
		return mCrawlDepthToChangeFrequency;
	}
	
	public boolean isIncludeNoindexPages() {
		return mIncludeNoindexPages;
	}
	
	public void setIncludeNoindexPages(final boolean includeNoindexPages) {
		mIncludeNoindexPages = includeNoindexPages;
	}

	public boolean isIncludeCanonicalised() {
		return mIncludeCanonicalised;
	}

	public void setIncludeCanonicalised(final boolean includeCanonicalised) {
		mIncludeCanonicalised = includeCanonicalised;
	}
	
	public boolean isIncludePaginated() {
		return mIncludePaginated;
	}

	public void setIncludePaginated(final boolean includePaginated) {
		mIncludePaginated = includePaginated;
	}

	public boolean isIncludeHTML() {
		return mIncludeHTML;
	}

	public void setIncludeHTML(boolean includeHTML) {
		mIncludeHTML = includeHTML;
	}

	public boolean isIncludePdfs() {
		return mIncludePdfs;
	}

	public void setIncludePdfs(boolean includePdfs) {
		mIncludePdfs = includePdfs;
	}

	public boolean isIncludeImages() {
		return mIncludeImages;
	}

	public void setIncludeImages(boolean includeImages) {
		mIncludeImages = includeImages;
	}

	public boolean isIncludeHreflang() {
		return mIncludeHreflang;
	}

	public void setIncludeHreflang(boolean includeHreflang) {
		mIncludeHreflang = includeHreflang;
	}

	public boolean isIncludeNoindexImages() {
		return mIncludeNoindexImages;
	}

	public void setIncludeNoindexImages(boolean includeNoindexImages) {
		mIncludeNoindexImages = includeNoindexImages;
	}

	public boolean isIncludeOnlyRelevantImages() {
		return mIncludeOnlyRelevantImages;
	}

	public void setIncludeOnlyRelevantImages(boolean includeOnlyRelevantImages) {
		mIncludeOnlyRelevantImages = includeOnlyRelevantImages;
	}

	/**
	 * SiteMapImageFilter treats this as an upper bound: while isIncludeOnlyRelevantImages is true,
	 * an image passes when its image and hyperlink inlinks together are at most this value.
	 */
	public int getRelevantImagesInlinks() {
		return mRelevantImagesInlinks;
	}

	public void setRelevantImagesInlinks(int relevantImagesInlinks) {
		mRelevantImagesInlinks = relevantImagesInlinks;
	}
	
	/**
	 * The argument's contents are copied into the existing list after it is cleared, so later
	 * changes to the argument do not reach this config. Passing the list from getImageCDNRegexes
	 * keeps its contents, because they are copied before the clear, and a null argument throws
	 * NullPointerException before the clear.
	 */
	public void setImageCDNRegexes(final List<String> regexes) {
		final List<String> copy = new ArrayList<>(regexes);
		mImageCDNRegexes.clear();
		mImageCDNRegexes.addAll(copy);
	}
	
	/** May be empty */
	public List<String> getImageCDNRegexes() {
		// Returns the live list. The filter skips entries that are not valid regexes, and an empty
		// list means no image counts as a CDN image.
		return mImageCDNRegexes;
	}

	public boolean isIncludeLastMod() {
		return mIncludeLastMod;
	}

	public void setIncludeLastMod(boolean includeLastMod) {
		mIncludeLastMod = includeLastMod;
	}
	
	public LastModMode getLastModMode() {
		return mLastModMode;
	}

	public void setLastModMode(LastModMode lastModMode) {
		mLastModMode = lastModMode;
	}
	
	/**
	 * Holds a yyyy-MM-dd string that defaults to the UTC date at construction; the setter stores
	 * any string without parsing it.
	 */
	public String getLastModeCustomDate() {
		return mLastModeCustomDate;
	}

	public void setLastModeCustomDate(String lastModeCustomDate) {
		mLastModeCustomDate = lastModeCustomDate;
	}

	public boolean isIncludeNoResponse() {
		return mIncludeNoResponse;
	}

	public void setIncludeNoResponse(boolean includeNoResponse) {
		mIncludeNoResponse = includeNoResponse;
	}

	public boolean isIncludeBlockedByRobots() {
		return mIncludeBlockedByRobots;
	}

	public void setIncludeBlockedByRobots(boolean includeBlockedByRobots) {
		mIncludeBlockedByRobots = includeBlockedByRobots;
	}

	/**
	 * Only the 2xx flag sends pages through the HTML, PDF, image and noindex checks in
	 * SiteMapImageFilter; the 3xx, 4xx, 5xx and no-response flags admit any page of that status
	 * class outright, with no response being class 0.
	 */
	public boolean isInclude2xx() {
		return mInclude2xx;
	}

	public void setInclude2xx(boolean include2xx) {
		mInclude2xx = include2xx;
	}

	public boolean isInclude3xx() {
		return mInclude3xx;
	}

	public void setInclude3xx(boolean include3xx) {
		mInclude3xx = include3xx;
	}

	public boolean isInclude4xx() {
		return mInclude4xx;
	}

	public void setInclude4xx(boolean include4xx) {
		mInclude4xx = include4xx;
	}

	public boolean isInclude5xx() {
		return mInclude5xx;
	}

	public void setInclude5xx(boolean include5xx) {
		mInclude5xx = include5xx;
	}
	
	@Override
	public String toString() {
		// Prints every setting, including the full contents of both depth maps and the CDN regex
		// list.
		return "SiteMapConfig ["
				+ "mIncludeLastMod=" + mIncludeLastMod
				+ ", mLastModMode=" + mLastModMode
				+ ", mLastModeCustomDate=" + mLastModeCustomDate
				+ ", mIncludePriority=" + mIncludePriority
				+ ", mCrawlDepthToPriority=" + mCrawlDepthToPriority
				+ ", mIncludeChangeFrequency=" + mIncludeChangeFrequency
				+ ", mChangeFrequencyMode=" + mChangeFrequencyMode
				+ ", mCrawlDepthToChangeFrequency=" + mCrawlDepthToChangeFrequency
				+ ", mIncludeNoindex=" + mIncludeNoindexPages
				+ ", mIncludeCanonicalised=" + mIncludeCanonicalised
				+ ", mIncludePaginated=" + mIncludePaginated
				+ ", mIncludeHTML=" + mIncludeHTML
				+ ", mIncludePdfs=" + mIncludePdfs
				+ ", mIncludeImages=" + mIncludeImages
				+ ", mIncludeHreflang=" + mIncludeHreflang
				+ ", mIncludeNoindexImages=" + mIncludeNoindexImages
				+ ", mIncludeOnlyRelevantImages=" + mIncludeOnlyRelevantImages
				+ ", mRelevantImagesInlinks=" + mRelevantImagesInlinks
				+ ", mImageCDNRegexes=" + mImageCDNRegexes
				+ ", mIncludeNoResponse=" + mIncludeNoResponse
				+ ", mIncludeBlockedByRobots=" + mIncludeBlockedByRobots
				+ ", mInclude2xx=" + mInclude2xx
				+ ", mInclude3xx=" + mInclude3xx
				+ ", mInclude4xx=" + mInclude4xx
				+ ", mInclude5xx=" + mInclude5xx
				+ "]";
	}
	
	////////// Private ////////////

	private HashMap<Integer, Double> createPriorityMap() {
		// Built for each instance by a field initializer, so each config owns its own map.
		HashMap<Integer, Double> priorityMap = new HashMap<>();
		
		double currentPriority = 1.0;
		
		// Store from depth 0 to 5 (and down)
		for (int pageDepth = 0; pageDepth <= 5; pageDepth++) {
			priorityMap.put(pageDepth, currentPriority);
			
			// Depth 0 gets 1.0 and each deeper level gets 0.1 less, so depth 3 gets about 0.7 and
			// depth 5 about 0.5; depths above 5 get no entry.
			currentPriority -= 0.1;
		}
		
		return priorityMap;
	}
	
	private HashMap<Integer, ChangeFrequency> createChangeFrequencyMap() {
		HashMap<Integer, ChangeFrequency> freqMap = new HashMap<>();
		
		// Use daily from depth 0 to 5 (and down)
		for (int pageDepth = 0; pageDepth <= 5; pageDepth++) {
			// Every depth from 0 to 5 maps to DAILY; deeper depths have no key.
			freqMap.put(pageDepth, ChangeFrequency.DAILY);
		}
		
		return freqMap;
	}
	
	private String createDefaultLastModDate() {
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The date is taken in UTC, not local time: at 20:00 on a UTC−5 machine it is already
		// 01:00 UTC, so the default is the next calendar day.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(new Date());
	}
	
	/**
	 * Chooses how changefreq is picked; CRAWL_DEPTH pairs with the depth-to-frequency map.
	 */
	public enum ChangeFrequencyMode implements Translatable {
		SERVER_RESPONSE(UiStrings.getSitemapsChangeFrequencyModeServerResponse()),
		/**
		 * Each label is fetched from UiStrings once, when the enum class is initialised, and kept
		 * from then on.
		 */
		CRAWL_DEPTH(UiStrings.getSitemapsChangeFrequencyModeCrawlDepth());
		
		private final String mLocalizedName;
		
		ChangeFrequencyMode(final String localizedName) {
			mLocalizedName = localizedName;
		}
		
		@Override
		public String getLocalizedName() {
			return mLocalizedName;
		}
	}
	
	public enum LastModMode implements Translatable {
		SERVER_RESPONSE(UiStrings.getSitemapsLastModeModeServerResponse()),
		/**
		 * Labels are read once at enum initialisation, as in ChangeFrequencyMode.
		 */
		CUSTOM_DATE(UiStrings.getSitemapsLastModeModeCustom());
		
		private final String mLocalizedName;
		
		LastModMode(final String localizedName) {
			mLocalizedName = localizedName;
		}
		
		@Override
		public String getLocalizedName() {
			return mLocalizedName;
		}
	}
}
