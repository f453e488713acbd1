/*
 * Maps each granularity at which Majestic metrics can be looked up to a display name and a lookup
 * function over a MetricsStore. Callers pick a level and call getMetrics, which delegates to the
 * function held by the constant. Adding a level therefore means adding a constant together with
 * its own static lookup method. The http + https level reads two stored entries and sums their
 * counters into a fresh record.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.Optional;

import seo.spider.url.UrlOperations;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.IdentityStringNormalizer;
import uk.co.mivotor.seospider.storage.MetricsStore;

public enum MajesticRequestLevel {
	
	EXACT_URL(			"URL (Exact URL)", 			MajesticRequestLevel::getExactUrlMetrics),
	EXACT_HTTP_HTTPS_URL(		"URL (http + https URL)", 	MajesticRequestLevel::getHttpHttpsMetrics),
	SUBDOMAIN(			"Subdomain", 				MajesticRequestLevel::getSubdomainMetrics),
	DOMAIN(				"Domain", 					MajesticRequestLevel::getDomainMetrics);
	
	private final String 				mName;
	private final MajesticMetricsFunction 	mGetMetricsFunction;

	private MajesticRequestLevel(String name, MajesticMetricsFunction getMetricsFunction) {
		this.mName = name;
		this.mGetMetricsFunction = getMetricsFunction;
	}
	
	public String getName() {
		return mName;
	}
	
	public Optional<AhrefsMetricsRecord> getMetrics(MetricsStore storage, UrlRecord urlRecord) {
		return mGetMetricsFunction.getMetrics(storage, urlRecord);
	}
	
	/**
	 * Reads the stored entries for the URL and for the same URL under the other scheme, then
	 * merges them. mergeMetrics never returns null, so the Optional returned here is always
	 * present.
	 */
	private static Optional<AhrefsMetricsRecord> getHttpHttpsMetrics(MetricsStore storage, UrlRecord urlRecord) {
		String url = urlRecord.getEncodedUrl();
		// Try the other protocol (eg. http. if you start with https) and sum the metrics together.
		String optUrl = UrlOperations.isHttps(url) ? UrlOperations.toHttp(url) : UrlOperations.toHttps(url);
		return Optional.ofNullable(mergeMetrics(storage.getEntry(url), storage.getEntry(optUrl)));
	}
	
	/**
	 * Builds a new record holding the sums of nine counters taken from both records. If either
	 * record is missing, no counters are copied and an empty record is returned, so a URL stored
	 * under only one scheme yields no values at this level.
	 */
	private static AhrefsMetricsRecord mergeMetrics(AhrefsMetricsRecord ahrefsMetricsRecord1, AhrefsMetricsRecord ahrefsMetricsRecord2) {
		AhrefsMetricsRecord result = new AhrefsMetricsRecord(new IdentityStringNormalizer());
		if (ahrefsMetricsRecord1 != null && ahrefsMetricsRecord2 != null) {
			result.put("ExtBackLinks", sumCounts(
					ahrefsMetricsRecord1.getValue("ExtBackLinks"), 
					ahrefsMetricsRecord2.getValue("ExtBackLinks")));
			
			result.put("RefDomains", sumCounts(
					ahrefsMetricsRecord1.getValue("RefDomains"), 
					ahrefsMetricsRecord2.getValue("RefDomains")));
			
			result.put("RefIPs", sumCounts(
					ahrefsMetricsRecord1.getValue("RefIPs"), 
					ahrefsMetricsRecord2.getValue("RefIPs")));
			
			result.put("RefSubNets", sumCounts(
					ahrefsMetricsRecord1.getValue("RefSubNets"), 
					ahrefsMetricsRecord2.getValue("RefSubNets")));

			result.put("ExtBackLinksEDU", sumCounts(
					ahrefsMetricsRecord1.getValue("ExtBackLinksEDU"), 
					ahrefsMetricsRecord2.getValue("ExtBackLinksEDU")));
			
			result.put("ExtBackLinksGOV", sumCounts(
					ahrefsMetricsRecord1.getValue("ExtBackLinksGOV"), 
					ahrefsMetricsRecord2.getValue("ExtBackLinksGOV")));

			result.put("RefDomainsEDU", sumCounts(
					ahrefsMetricsRecord1.getValue("RefDomainsEDU"), 
					ahrefsMetricsRecord2.getValue("RefDomainsEDU")));
			
			result.put("RefDomainsGOV", sumCounts(
					ahrefsMetricsRecord1.getValue("RefDomainsGOV"), 
					ahrefsMetricsRecord2.getValue("RefDomainsGOV")));
			
			result.put("IndexedURLs", sumCounts(
					ahrefsMetricsRecord1.getValue("IndexedURLs"), 
					ahrefsMetricsRecord2.getValue("IndexedURLs")));
		}
		return result;
	}
	
	/**
	 * Adds two boxed counts, treating a null value as absent: 10 and 5 give 15, 10 and null give
	 * 10, null and null give 0. A non-null value that is not a Long throws ClassCastException.
	 */
	private static Long sumCounts(Object o1, Object o2) {
		Long result = 0L;
		Long value1 = (Long)o1;
		Long value2 = (Long)o2;
		if (value1 != null && value2 != null) {
			result = value1 + value2;
		} else if (value1 != null) {
			result = value1;
		} else if (value2 != null) {
			result = value2;
		}
		return result;
	}

	private static Optional<AhrefsMetricsRecord> getExactUrlMetrics(MetricsStore storage, UrlRecord urlRecord) {
		return Optional.ofNullable(storage.getEntry(urlRecord.getEncodedUrl()));
	}
	
	/**
	 * Keys the lookup by the URL's top private domain, derived the same way IndexItemRequests
	 * derives the domain items it queues.
	 */
	private static Optional<AhrefsMetricsRecord> getDomainMetrics(MetricsStore storage, UrlRecord urlRecord) {
		return Optional.ofNullable(storage.getEntry(UrlOperations.getTopPrivateDomain(urlRecord.getEncodedUrl()).orElse("")));
	}
	
	private static Optional<AhrefsMetricsRecord> getSubdomainMetrics(MetricsStore storage, UrlRecord urlRecord) {
		return Optional.ofNullable(storage.getEntry(UrlOperations.getHost(urlRecord.getEncodedUrl())));
	}

}
