/*
 * Holds the size and URL-count caps for a single sitemap file, and the changefreq values, each
 * paired with a display label and the exact token written into the sitemap XML.
 */
package seo.spider.sitemap;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.Translatable;

public class SiteMapConstants {
	/** Default 50MB, in bytes */
	private final static long maxFileSizeBytes = DigitalStorageConversions.toBytes(50.0, DigitalStorageConversions.Unit.MB);
	/**
	 * Both limits are private static fields with no setters, so the getters always return 50000
	 * URLs and the 50 MB byte count.
	 */
	private static int maxUrlsPerFile = 50000;
	private static long maxFileSizeBytesDefault = maxFileSizeBytes;
	
	public static int getMaxUrlsPerFile() {
		return maxUrlsPerFile;
	}
	
	public static long getMaxFileSizeBytes() {
		return maxFileSizeBytesDefault;
	}
	
	public enum ChangeFrequency implements Translatable {
		ALWAYS (UiStrings.getSitemapChangeFrequencyAlways(), "always"),
		HOURLY (UiStrings.getSitemapChangeFrequencyHourly(), "hourly"),
		DAILY (UiStrings.getSitemapChangeFrequencyDaily(), "daily"),
		WEEKLY (UiStrings.getSitemapChangeFrequencyWeekly(), "weekly"),
		MONTHLY (UiStrings.getSitemapChangeFrequencyMonthly(), "monthly"),
		YEARLY (UiStrings.getSitemapChangeFrequencyYearly() , "yearly"),
		NEVER (UiStrings.getSitemapChangeFrequencyNever(), "never");
		
		private final String mLocalisedName;
		/**
		 * getProtocolName gives the lowercase token for the changefreq element, such as daily for
		 * DAILY; getLocalizedName gives the UI label instead.
		 */
		private final String mProtocolName;
		
		ChangeFrequency(final String localisedName, final String protocolName) {
			mLocalisedName = localisedName;
			mProtocolName = protocolName;
		}
		
		@Override
		public String getLocalizedName() {
			return mLocalisedName;
		}
		
		/** The name used in the sitemap specification */
		public String getProtocolName() {
			return mProtocolName;
		}
	}
}
