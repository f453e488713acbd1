/*
 * Holds the index-status part of an inspection: the sitemaps and referring URLs, the coverage
 * state, last crawl time and canonical URLs as strings, and enum states for robots.txt, indexing,
 * verdict, crawl user agent and page fetch. The list getters turn null into an empty list and the
 * four string getters turn null into "N/A", while the enum getters pass null through unchanged.
 * Setters return this for chaining. toString prints the raw fields instead of the getters, so an
 * unset string shows as null there rather than as N/A.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class IndexStatusInspectionResult {

	private List<String> sitemap;
	
	private List<String> referringUrls;
	
	private String coverageState;
	
	private RobotsTxtState robotsTxtState;
	
	private IndexingState indexingState;
	
	private IndexStatusVerdict verdict;

	/**
	 * Kept exactly as the string it was given; nothing here parses it into a time type.
	 */
	private String lastCrawlTime;
	
	/**
	 * The field is named crawledAs while its accessors are named getCrawlingUserAgent and
	 * setCrawlingUserAgent, so anything that maps fields by name sees crawledAs.
	 */
	private CrawlingUserAgent crawledAs;
	
	private PageFetchState pageFetchState;
	
	private String googleCanonical;
	
	private String userCanonical;
	
	/**
	 * An unset sitemap list reads as an empty immutable list; adding to the returned list then
	 * fails, so store a new list through the setter instead.
	 */
	public List<String> getSitemap() {
		return sitemap != null ? sitemap : Collections.emptyList();
	}

	public IndexStatusInspectionResult setSitemap(List<String> sitemap) {
		this.sitemap = sitemap;
		return this;
	}

	public IndexStatusInspectionResult setReferringUrls(List<String> referringUrls) {
		this.referringUrls = referringUrls;
		return this;
	}
	
	public List<String> getReferringUrls() {
		return referringUrls != null ? referringUrls : Collections.emptyList();
	}

	/**
	 * Falls back to "N/A" when the value is unset, so a caller cannot tell an unset value from one
	 * that holds the literal text N/A.
	 */
	public String getCoverageState() {
		return coverageState != null ? coverageState : "N/A";
	}

	public IndexStatusInspectionResult setCoverageState(String coverageState) {
		this.coverageState = coverageState;
		return this;
	}

	public RobotsTxtState getRobotsTxtState() {
		return robotsTxtState;
	}

	public IndexStatusInspectionResult setRobotsTxtState(RobotsTxtState robotsTxtState) {
		this.robotsTxtState = robotsTxtState;
		return this;
	}
	
	public IndexingState getIndexingState() {
		return indexingState;
	}

	public IndexStatusInspectionResult setIndexingState(IndexingState indexingState) {
		this.indexingState = indexingState;
		return this;
	}

	public IndexStatusVerdict getVerdict() {
		return verdict;
	}

	public IndexStatusInspectionResult setVerdict(IndexStatusVerdict verdict) {
		this.verdict = verdict;
		return this;
	}
	
	public String getLastCrawlTime() {
		return lastCrawlTime != null ? lastCrawlTime : "N/A";
	}

	public IndexStatusInspectionResult setLastCrawlTime(String lastCrawlTime) {
		this.lastCrawlTime = lastCrawlTime;
		return this;
	}

	public CrawlingUserAgent getCrawlingUserAgent() {
		return crawledAs;
	}

	public IndexStatusInspectionResult setCrawlingUserAgent(CrawlingUserAgent crawledAs) {
		this.crawledAs = crawledAs;
		return this;
	}
	
	public PageFetchState getPageFetchState() {
		return pageFetchState;
	}

	public IndexStatusInspectionResult setPageFetchState(PageFetchState pageFetchState) {
		this.pageFetchState = pageFetchState;
		return this;
	}
	
	public String getGoogleCanonical() {
		return googleCanonical != null ? googleCanonical : "N/A";
	}

	public IndexStatusInspectionResult setGoogleCanonical(String googleCanonical) {
		this.googleCanonical = googleCanonical;
		return this;
	}

	public String getUserCanonical() {
		return userCanonical != null ? userCanonical : "N/A";
	}

	public IndexStatusInspectionResult setUserCanonical(String userCanonical) {
		this.userCanonical = userCanonical;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("[");

		builder.append("sitemap=[");
		// A null list prints as empty brackets, so sitemap=[] means either unset or empty; two
		// entries a and b print as sitemap=[a, b].
		if(sitemap != null) {
			builder.append(sitemap.stream().collect(Collectors.joining(", ")));
		}
		builder.append("]");

		builder.append(", referringUrls=[");
		if(referringUrls != null) {
			builder.append(referringUrls.stream().collect(Collectors.joining(", ")));
		}
		builder.append("]");

		// Appends the raw field, so an unset coverage state prints as null, unlike
		// getCoverageState, which gives N/A.
		builder.append(", coverageState=").append(coverageState);

		// Enum fields append through their toString, so the display label appears, e.g. ALLOWED
		// prints as Yes and BLOCKED_BY_META_TAG prints its long label.
		builder.append(", robotsTxtState=").append(robotsTxtState);
		
		builder.append(", indexingState=").append(indexingState);

		// Uses the constant name rather than the label, so PASS prints as PASS; an unset verdict
		// prints as null.
		builder.append(", verdict=").append(verdict != null ? verdict.getName() : null);

		builder.append(", lastCrawlTime=").append(lastCrawlTime);

		builder.append(", pageFetchState=").append(pageFetchState);

		builder.append(", googleCanonical=").append(googleCanonical);

		builder.append(", userCanonical=").append(userCanonical);
		
		builder.append("]");
		
		return builder.toString();
	}

}
