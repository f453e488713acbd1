/*
 * Supplies fixed help, update and download URLs for the application. Most methods return constant
 * strings. getCheckUpdatesUrl formats the version in, and the two download methods share
 * buildDownloadUrl, which picks a platform-specific installer name.
 */
package seo.spider.urls;

import org.apache.commons.lang3.SystemUtils;

public class ApplicationLinks {

	public static String getMemoryHelpUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/general/#memory";
	}

	public static String getLicenceKeySaveHelpUrl() {
		return "https://www.vendor.example/seo-spider/faq/#why-cant-my-licence-key-be-saved";
	}

	public static String getLicenceKeyInvalidHelpUrl() {
		return "https://www.vendor.example/seo-spider/faq/#why-is-my-licence-key-saying-its-invalid";
	}

	public static String getCdnHelpUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#cdn";
	}
	
	public static String getIncludeHelpUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#include";
	}
	
	public static String getExcludeHelpUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#exclude";
	}
	
	public static String getCustomSearchHelpUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#custom-search";
	}
	
	public static String getCustomExtractionHelpUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#custom-extraction";
	}

	public static String getLatestVersionUrl() {
		return "https://download.vendor.example/products/seo-spider/getlatestversion.php";
	}

	public static String getBetaLatestVersionUrl() {
		return "https://download.vendor.example/products/seo-spider/beta/getlatestversions.php";
	}

	/**
	 * The stable and beta download formats differ only in the beta path segment; both have three
	 * slots filled by buildDownloadUrl.
	 */
	public static String getDownloadUrl(String version) {
		return buildDownloadUrl("https://download.vendor.example/products/seo-spider/%s%s%s", version);
	}

	public static String getBetaDownloadUrl(String version) {
		return buildDownloadUrl("https://download.vendor.example/products/seo-spider/beta/%s%s%s", version);
	}
	
	public static String getCheckUpdatesUrl(String version) {
		// The version is inserted by String.format as given, with no URL encoding.
		return String.format("https://www.vendor.example/seo-spider/check-updates/?version=%s", version);
	}

	public static String getUserGuideUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/";
	}

	public static String getFaqUrl() {
		return "https://www.vendor.example/seo-spider/faq/";
	}

	public static String getSupportUrl() {
		return "https://www.vendor.example/seo-spider/support/";
	}

	public static String getLicenceUrl() {
		return "https://www.vendor.example/seo-spider/licence/";
	}

	public static String createLink(String page) {
		return getHomeUrl() + page;
	}

	public static String getHomeUrl() {
		return "https://www.vendor.example/";
	}
	
	public static String getRenderingHelpUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#rendering";
	}
	
	public static String getFormsAuthenticationLink() {
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#authentication";
	}

	public static String getHtmlHelpUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#html";
	}
	
	public static String getXmlSitemapHelpUrl() {
		return "https://www.vendor.example/seo-spider/user-guide/general/#xml-sitemap-creation";
	}
	
	public static String getDiskSpaceHelpUrl() {
		return "https://www.vendor.example/seo-spider/faq/#why-am-i-running-out-of-disk-space";
	}
	
	public static String getAnalyticsConnectionHelpUrl() {
		return "https://www.vendor.example/resolving-google-analytics-google-search-console-connection-issues/";
	}
	
	public static String getPrivacyUrl() {
		return "https://www.vendor.example/privacy/";
	}
	
	public static String getEmbeddedBrowserHelpUrl() {
		return "https://www.vendor.example/seo-spider/faq/#why-do-i-get-error-initialising-embedded-browser-on-statup";
	}

	public static String getProjectOpenHelpUrl() {
		return "https://www.vendor.example/seo-spider/faq/#why-do-i-get-a-project-open-failed-java-io-eofexception-when-attempting-to-open-a-saved-crawl";
	}

	/**
	 * urlFormat must have three %s slots, filled with a file-name prefix, the version and a suffix
	 * chosen by operating system: .dmg on macOS, .exe on Windows, and _all.deb with a lowercase
	 * prefix on Linux. On any other system the initial check-updates string is returned as it
	 * stands.
	 */
	private static String buildDownloadUrl(String urlFormat, String version) {
		String url = "https://www.vendor.example/seo-spider/check-updates/?version=%s";

		// The SystemUtils flags are read in order and the first true one wins.
		if (SystemUtils.IS_OS_MAC) {
			url = String.format(urlFormat, "SiteCrawlerApp-", version, ".dmg");
		} else if (SystemUtils.IS_OS_WINDOWS) {
			url = String.format(urlFormat, "SiteCrawlerApp-", version, ".exe");
		} else if (SystemUtils.IS_OS_LINUX) {
			url = String.format(urlFormat, "sitecrawlerapp_", version, "_all.deb");
		}

		// The replacements run over the whole URL, not just the version. A version of 15.0 Beta on
		// Windows becomes 15.0-beta between the prefix and .exe. Formats must therefore hold no
		// spaces or capitalised Beta of their own.
		return url.replace(" ", "-").replace("Beta", "beta");
	}

}
