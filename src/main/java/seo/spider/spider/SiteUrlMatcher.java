/*
 * Decides whether a link belongs to the crawl, using regexes built once in the constructor from
 * the start URL and the configured internal URLs. Each seed is normalized, cut back to its
 * directory and handed to UrlRegexBuilder. isKnownUrl tests the host-level site regex and the
 * internal patterns; isInScope uses the internal patterns and the directory regex, and also
 * applies the configured internal-URL filter. Matching uses String.matches, so a regex must cover
 * the whole URL.
 */
package seo.spider.spider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.utils.urlutil.URLFactory;

public class SiteUrlMatcher {
	private static final Logger logger = LogManager.getLogger(SiteUrlMatcher.class.getName());

	private final SpiderInternalURLConfig	config;
	private final String					startUrl;
	private final String					siteRegex;
	private final List<String> 				internalPatterns;
	private final String					directoryRegex;

	public SiteUrlMatcher(final SpiderInternalURLConfig pConfig, final String pStartUrl) {

		config = pConfig;
		startUrl = pStartUrl;

		// The site regex always drops the path; internal patterns keep theirs and never widen to
		// subdomains; the directory regex drops the path only when crawling outside the start
		// folder is allowed.
		siteRegex = buildRegexes(Collections.singletonList(pStartUrl), pConfig.isSearchAllSubdomains(), true).get(0);
		internalPatterns = buildRegexes(pConfig.getUrlsToConsiderInternal(), false, false);
		directoryRegex = toStartRegex(pStartUrl);

		logger.debug(() -> "mSiteRegex:" + siteRegex);
	}

	public boolean isInScope(final String pLinkUrl) {
		// The start URL, compared ignoring case, is always in scope; any other URL needs a pattern
		// or directory match and must also pass the site filter.
		return pLinkUrl.equalsIgnoreCase(startUrl)
				|| matchesInternalPattern(pLinkUrl) && passesSiteFilter(pLinkUrl) 
				||  matchesDirectory(pLinkUrl) && passesSiteFilter(pLinkUrl);
	}

	public boolean isKnownUrl(final String pEncodedUrl) {
		logger.debug(() -> "encodedUrl: " + pEncodedUrl);
		return pEncodedUrl.equalsIgnoreCase(startUrl)
				|| matchesSiteRegex(pEncodedUrl)
				|| matchesInternalPattern(pEncodedUrl);
	}

	public boolean shouldFollow(final String pLinkUrl) {
		// Unknown URLs are always followed; known ones only when they pass the site filter.
		return !isKnownUrl(pLinkUrl) || passesSiteFilter(pLinkUrl);
	}

	@Override
	public String toString() {
		return config.getRawInternalString();
	}

	private boolean passesSiteFilter(final String pLinkUrl) {
		// An empty raw internal string turns the filter off, so every URL passes.
		return config.getRawInternalString().isEmpty() || config.isInternalUrl(pLinkUrl);
	}

	private List<String> buildRegexes(final List<String> pSeedUrls, final boolean pAllSubdomains, final boolean pStripPath) {
		return normalizeEach(pSeedUrls, pAllSubdomains, pStripPath);
	}

	private String toStartRegex(final String pStartUrl) {
		return normalizeEach(Collections.singletonList(pStartUrl), config.isSearchAllSubdomains(), config.isCrawlOutsideStartFolder())
				.get(0);
	}
	
	private static List<String> normalizeEach(final List<String> pUrls, final boolean pAllSubdomains, final boolean pStripPath) {
		return pUrls.stream()
				.map(u -> normalizeUrlPattern(u, pAllSubdomains, pStripPath))
				.collect(Collectors.toList());
	}
	
	private static String normalizeUrlPattern(final String pUrl, final boolean pAllSubdomains, final boolean pStripPath) {
		String result = "";
		try {
			URL normalized = UrlOperations.normalizeEscapes(URLFactory.createURL(pUrl));
			if(pStripPath) normalized = UrlOperations.withoutPath(normalized);
			final var hasPaths = normalized.getPath().indexOf('/') != -1;
			result = normalized.toString();
			
			if(hasPaths) {
				//Remove filename from end of urlString
				final var pos1 = result.lastIndexOf('/');
				result = result.substring(0, pos1 + 1);
			}
		} catch (final MalformedURLException e) {
			// A malformed URL is logged, and the builder then receives an empty string.
			logger.warn("MalformedURL '" + pUrl + "' " + e);
		}
		logger.debug("urlString: '" + result + "'");
		return new UrlRegexBuilder(pAllSubdomains, result).buildRegex();
	}
	
	private boolean matchesDirectory(final String pUrl) {
		return pUrl.matches(directoryRegex);
	}
	
	private boolean matchesSiteRegex(final String pUrl) {
		return pUrl.matches(siteRegex);
	}
	
	private boolean matchesInternalPattern(final String pUrl) {
		return internalPatterns.stream()
				.anyMatch(pUrl::matches);
	}
}
