/*
 * Reads one response's ResponseHeaders and records what they mean on a MemorySpiderUrl:
 * security-header flags, X-Robots-Tag values, and canonical, hreflang, pagination and redirect
 * targets. Single-valued headers use the last value received, or "" when absent, so the apply
 * methods test strings without null checks. Link headers are split by HeaderUtils, filtered on
 * rel, reduced to the bare URL, then resolved against the requested URL through UrlResolver with
 * the configured rewriting. Targets that fail to resolve are logged and skipped. Crawl config
 * flags decide which links are collected.
 */
package seo.spider.spider;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.url.UrlResolver;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HreflangHttpLink;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class ResponseHeaderAnalyzer {
	private static final Logger logger = LogManager.getLogger(ResponseHeaderAnalyzer.class);
	/**
	 * Accepted Referrer-Policy values; applyReferrerPolicy compares the whole header value with
	 * each one, ignoring case.
	 */
	private static final List<String> referrerPolicies = List.of(
			"strict-origin-when-cross-origin",
			"no-referrer-when-downgrade",
			"no-referrer",
			"strict-origin"
	);
	
	private final ResponseHeaders headers;
	
	public ResponseHeaderAnalyzer(final ResponseHeaders pHeaders) { headers = pHeaders; }
	
	@SuppressWarnings("java:S3457")
	public static void logHeaders(final Map<String, List<String>> pHeaderMap, final String pUrlLogString) {
		// Returns before looping so the header map is not walked when debug is off.
		if(!logger.isDebugEnabled()) return;
		logger.debug(() -> "<-- START " + pUrlLogString + " -->");
		for(final Map.Entry<String, List<String>> entry : pHeaderMap.entrySet()) {
			for(final String headerString : entry.getValue()) {
				// A null key, which HttpURLConnection uses for the status line, is logged without
				// a "name: " prefix.
				final String left = entry.getKey() == null ? "" : entry.getKey() + ": ";
				logger.debug(() -> left + headerString);
			}
		}
		logger.debug(() -> "<-- END " + pUrlLogString + " -->");
	}
	
	public String getLastModified() 		{ return headers.getLastValue( "Last-Modified"); }
	public String getContentType() 			{ return headers.getLastValue( "content-type");  }
	public String getContentTypeOptions() 	{ return headers.getLastValue( "x-content-type-options"); }
	public String getFrameOptions() 		{ return headers.getLastValue( "x-frame-options"); }
	public String getContentSecurityPolicy(){ return headers.getLastValue( "Content-Security-Policy"); }
	public String getReferrerPolicy() 		{ return headers.getLastValue("Referrer-Policy"); }
	
	public int getContentLength() {
		final var value = headers.getLastValue("content-length");
		long length;
		try {
			// A missing header yields "", and that or any non-numeric value fails here, both
			// giving a length of 0; the parsed long is then narrowed to int.
			length = Long.parseLong(value);
		} catch(final Exception e) {
			length = 0L;
		}
		
		return (int)length;
	}
	
	public void applyXRobotsTags(final MemorySpiderUrl pParent, final SpiderCrawlConfig pConfig) {
		if(pConfig.getExtractXRobots()) {
			// Every X-Robots-Tag value is added, in the order received.
			headers.getValues("X-Robots-Tag").forEach(pParent::addXRobotsTag);
		}
	}

	public void applyHreflang(final URL pRequestedUrl, final SpiderConfig pConfig, final MemorySpiderUrl pParent) {
		if(pConfig.getCrawlConfig().getStoreHreflang() || pConfig.getCrawlConfig().getCrawlHreflang()) 
			addHreflangLinks(pParent, pRequestedUrl, pConfig);
	}
	public void applyHttpCanonical(final URL pRequestedUrl, final SpiderConfig pConfig, final MemorySpiderUrl pParent) {
		if(pConfig.getCrawlConfig().getStoreCanonicals() || pConfig.getCrawlConfig().getCrawlCanonicals()) {
			// Only the first Link entry with rel=canonical is used.
			final var canonicalRaw = getCanonicalUrl();
			if(!canonicalRaw.isEmpty()) {
				//"Link: <https://www.example.com/sample-page/>; rel=\"canonical\""
				final var canonicalOpt = UrlResolver.resolveLink(canonicalRaw, pRequestedUrl, pConfig.getUrlRewritingConfig(), pConfig.getCrawlConfig());
				if(canonicalOpt.isPresent()) {
					pParent.addCanonicalHttpLink(canonicalOpt.get());
				} else {
					logger.warn(String.format("Failed to create valid canonical from http header on '%s' http canonical '%s'", pRequestedUrl.toString(), canonicalRaw));
				}
			}
		}
	}

	void applyPagination(final URL pRequestedUrl, final SpiderConfig pConfig, final MemorySpiderUrl pParent) {
		toPaginationLinks(getPrevLinks(),  pRequestedUrl, pConfig).forEach(pParent::addLinkSimple);
		// Prev links go to addLinkSimple and next links to addAlternateLinkOnly; unlike the other
		// link methods, this one checks no config flag.
		toPaginationLinks(getNextLinks(),  pRequestedUrl, pConfig).forEach(pParent::addAlternateLinkOnly);
	}
	
	public void applyCsp(final MemorySpiderUrl pParent) {
		// An absent header is read as "", so the flag is false; any non-blank value sets it.
		pParent.setHasCspHeader(!getContentSecurityPolicy().isBlank());
	}

	public void applyNosniff(final MemorySpiderUrl pParent) {
		pParent.setHasNosniffHeader(getContentTypeOptions().equalsIgnoreCase("nosniff"));
	}

	public void applyFrameOptions(final MemorySpiderUrl pParent) {
		final var hdr = getFrameOptions();
		// Only DENY or SAMEORIGIN, in any case, set the flag; ALLOW-FROM or an empty value do not.
		pParent.setHasFrameOptionsHeader(hdr.equalsIgnoreCase("deny") || hdr.equalsIgnoreCase("sameorigin"));
	}

	public void applyReferrerPolicy(final MemorySpiderUrl pParent) {
		final var policy = getReferrerPolicy();
		// A header listing several policies, such as "no-referrer, strict-origin", equals none of
		// the entries and sets false.
		pParent.setHasReferrerPolicyHeader(referrerPolicies.stream().anyMatch(policy::equalsIgnoreCase));
	}
	private static List<EncodedUrl> toPaginationLinks(final Iterable<String> pLinks, final URL pRequestedUrl, final SpiderConfig pConfig) {
		final List<EncodedUrl> urls = new ArrayList<>();
		
		for(final var pagRaw : pLinks) {
			final var pagResolved = UrlResolver.resolveLink(pagRaw, pRequestedUrl, pConfig.getUrlRewritingConfig(), pConfig.getCrawlConfig());
			if(pagResolved.isPresent()) {
				urls.add(pagResolved.get());
			} else {
				logger.warn(String.format("Failed to create valid pagination link from http header on '%s' http paginated '%s'", pRequestedUrl.toString(), pagRaw));
			}
		}
		
		return urls;
	}
	
	/**
	 * Both "prev" and "previous" count as a previous-page rel.
	 */
	public List<String> 	getPrevLinks() 	{ return linksByRel("prev", "previous"); }
	public List<String> 	getNextLinks()	{ return linksByRel("next"); }

	private List<String> linksByRel(final String... rels)
	{
		final var links = headers.getValues("Link");
		final List<String> results = new ArrayList<>();
		
		for(final var linkStr : links) {
			for(final var link : HeaderUtils.parseHeaders(linkStr)) {
				final var relAttr = link.getParameterByName("rel");
				// The whole rel value must equal one of the names, so a multi-token rel like "next
				// prev" is not matched.
				if(null != relAttr && matchesAnyRel(relAttr.getValue(), rels)) {
					results.add(HeaderUtils.toHeaderString(link));
				}
			}
		}
		
		return results;
	}
	
	private boolean matchesAnyRel(final String pRelValue, final String... pRels) {
		return Arrays.stream(pRels).anyMatch(r -> r.equalsIgnoreCase(pRelValue));
	}
	
	public String getCanonicalUrl(){
		final var canonicalApplicableLinks = linksByRel("canonical");
		// Returns "" when no canonical link exists; applyHttpCanonical skips that case.
		return canonicalApplicableLinks.isEmpty() ? "" : canonicalApplicableLinks.get(0);
	}

	public void applyRedirect(final URL pRequestedUrl, final SpiderConfig pConfig, final MemorySpiderUrl pParent) {
		// The status code is read from the parent and only used in log messages.
		resolveRedirect(pRequestedUrl, pParent.getStatusCode(), pConfig).ifPresent(pParent::addRedirectHttp);
	}

	public Optional<EncodedUrl> resolveRedirect(final URL pRequestedUrl, final int pResponseCode, final SpiderConfig pConfig) {
		Optional<EncodedUrl> ret = Optional.empty();
		final String location = getLocation(pRequestedUrl);
		// An empty location is treated as a redirect without a Location header, and the result
		// stays empty.
		if(!location.isEmpty()) {
			ret = UrlResolver.resolveLink(location, pRequestedUrl, pConfig.getUrlRewritingConfig(), pConfig.getCrawlConfig());
			if(ret.isEmpty()) {
				logger.warn(() -> String.format("Failed to create valid redirect target on '%s' redirecting to '%s', responseCode: %d", pRequestedUrl, location, pResponseCode));
			}
		} else {
			logger.warn(() -> String.format("URL %s redirected with out a Location header, responseCode: %d", pRequestedUrl, pResponseCode));
		}
		return ret;
	}

	private String getLocation(final URL pRequestedUrl) {
		// The last Location value wins when the header repeats. percentEncode rewrites non-ASCII
		// characters, and the change is logged at info level whenever it alters the string.
		final var	raw = headers.getLastValue("Location");
		logger.debug(() -> "Raw location header is: " + raw);
		final var	fixedUp = UrlOperations.percentEncode(raw);

		if( !raw.equals(fixedUp) ) {
			logger.info("Location header on page " + pRequestedUrl + " was not US-ASCII, fixed up, from " + raw + " to " + fixedUp);
		}
		return fixedUp;
	}

	private void addHreflangLinks(final MemorySpiderUrl pParent, final URL pRequestedUrl, final SpiderConfig pConfig) {
		for(final var link: headers.getLinks()) {
			final var relParam = link.getParameterByName("rel");
			final var hreflangParam = link.getParameterByName("hreflang");
			
			// Only rel=alternate links that also carry an hreflang parameter count. The hreflang
			// value is stored together with the parent's URL and the resolved target.
			if( relParam != null && "alternate".equalsIgnoreCase(relParam.getValue()) && hreflangParam != null
					) {
				// Resolves the bare URL, not the whole header element with its parameters.
				final var normalizedLink = HeaderUtils.toHeaderString(link);
				final var hreflangTargetOpt = UrlResolver.resolveLink(normalizedLink, pRequestedUrl, pConfig.getUrlRewritingConfig(), pConfig.getCrawlConfig());
				if(hreflangTargetOpt.isPresent()) {
							final var hreflangLink = new HreflangHttpLink(hreflangParam.getValue(), pParent.getEncodedUrl(), hreflangTargetOpt.get());
							logger.debug(() -> "Adding hreflang" + hreflangLink);
							pParent.addHreflangHttp(hreflangLink);
				} else {
					logger.warn(String.format("Failed to create valid url from http header hreflang on '%s' http canonical '%s'", pRequestedUrl, hreflangParam));							
				}
			}
		}
	}
}
