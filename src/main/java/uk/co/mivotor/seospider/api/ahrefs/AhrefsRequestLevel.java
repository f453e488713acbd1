/*
 * Describes the four ways a URL can be requested from Ahrefs. Each constant pairs the mode string
 * sent as the API "mode" parameter and two UI labels with two functions: one maps a URL to the
 * canonical key used for de-duplication and metrics store lookups, the other maps it to the target
 * sent to the API. Tasks and requesters call getCanonicalUrl and getRequestUrl on the task's level
 * each time rather than storing either string.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.Optional;
import java.util.function.Function;

import seo.spider.columndata.RequesterType;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.storage.MetricsStore;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Defines the different levels at which Ahrefs data can be requested for a URL.
 *
 */
public enum AhrefsRequestLevel
{
	EXACT(
		  "exact",
		  "URL (Exact URL)",
		  "Exact",
		  Function.identity(),
		  Function.identity()),

	/**
	 * Shares the "exact" API mode with EXACT but sends the URL with its protocol prefix removed,
	 * and keys it under "http(s):" so URLs differing only in the part removeProtocolPrefix strips
	 * share one key.
	 */
	EXACT_HTTP_AND_HTTPS(
		  "exact",
		  "URL (Exact URL http + https)",
		  "Exact (http + https)",
		  AhrefsRequestLevel::toHttpCanonical,
		  AhrefsRequestLevel::removeProtocol),

	SUB_DOMAINS(
		  "subdomains",
		  "*.domain/* (domain with all its subdomains)",
		  "Subdomain",
		  AhrefsRequestLevel::toSubdomainKey,
		  AhrefsRequestLevel::removeProtocol),

	/**
	 * This and SUB_DOMAINS both key on URLUtil.getDomain, but their different prefixes keep their
	 * store entries and seen-URL keys apart.
	 */
	DOMAIN(
		  "domain",
		  "domain/* (domain without subdomains)",
		  "Domain",
		  AhrefsRequestLevel::toDomainKey,
		  AhrefsRequestLevel::removeProtocol),;

	private final String mApiName;
	private final String mGroupName;
	private final String mColumnName;
	private final Function<String, String> mCanonicalUrlFunc;
	private final Function<String, String> mRequestUrlSupplier;

	AhrefsRequestLevel(final String pApiName, final String pGroupName, final String pColumnName,
					   final Function<String, String> pCanonicalUrlFunc,
					   final Function<String, String> pRequestUrlSupplier)
	{
		mApiName = pApiName;
		mGroupName = pGroupName;
		mColumnName = pColumnName;
		mCanonicalUrlFunc = pCanonicalUrlFunc;
		mRequestUrlSupplier = pRequestUrlSupplier;
	}

	/**
	 *
	 * @return api name
	 */
	public String getApiName()
	{
		return mApiName;
	}

	/**
	 *
	 * @return  name for UI show
	 */
	public String getGroupName()
	{
		return mGroupName;
	}

	/**
	 *
	 * @return name for UI show
	 */
	public String getColumnName()
	{
		return mColumnName;
	}

	public int getRequesterCode(RequesterType requester) {
		// Ignores this level; the result comes only from the requester type's row cost.
		return requester.getApiRowCost();
	}

	public String getCanonicalUrl(final String pUrl)
	{
		return mCanonicalUrlFunc.apply(pUrl);
	}

	/**
	 * Look up metrics in the given store using the canonical URL for this level
	 */
	public Optional<AhrefsMetricsRecord> lookupMetrics(final MetricsStore pStore, final String pUrl)
	{
		// Gives an empty Optional when the store has no entry under this level's key.
		return Optional.ofNullable(pStore.getEntry(getCanonicalUrl(pUrl)));
	}

	public String getRequestUrl(final String pUrl)
	{
		return mRequestUrlSupplier.apply(pUrl);
	}

	private static String toHttpCanonical(final String input)
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("http(s):");
		builder.append(URLUtil.removeProtocolPrefix(input));
		return builder.toString();
	}

	private static String toSubdomainKey(final String pUrl)
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("subdomain:");
		builder.append(URLUtil.getDomain(pUrl));
		return builder.toString();
	}

	private static String toDomainKey(final String pUrl)
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("domain:");
		builder.append(URLUtil.getDomain(pUrl));
		return builder.toString();
	}

	private static String removeProtocol(final String pUrl)
	{
		return URLUtil.removeProtocolPrefix(pUrl);
	}
}
