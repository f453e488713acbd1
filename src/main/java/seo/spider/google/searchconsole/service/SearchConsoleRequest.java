/*
 * Holds the parameters of one Search Analytics query plus two mutable paging counters. The query
 * fields are fixed at construction, while startRow and resultsFetched change through setters
 * between calls. SearchAnalyticsService reads startRow as the row offset of the page to fetch.
 * When limiting is on, it also uses maxResults minus resultsFetched to cap that page's size, so
 * the same object can walk through results page by page.
 */
package seo.spider.google.searchconsole.service;

import java.util.Objects;

import seo.spider.google.api.SessionConstants;
import seo.spider.google.searchconsole.DeviceType;
import seo.spider.google.searchconsole.FilterOperator;

import uk.co.mivotor.util.iso.Iso31661Alpha3CountryCode;

public class SearchConsoleRequest {

	// Request
	private final String startDate;
	private final String endDate;
	private final String siteUrl;
	/**
	 * When false, maxResults is ignored and every page asks for up to 25,000 rows.
	 */
	private final boolean limitMaxResults;
	private final int maxResults;
	private final DeviceType device;
	private final Iso31661Alpha3CountryCode country;
	private final FilterOperator filterOperator;
	private final String filterString;

	// Paging
	private int startRow = 0;
	/**
	 * Rows already received; it only matters when limitMaxResults is set. In that case the next
	 * row limit is min(25000, maxResults - resultsFetched), e.g. a maximum of 60000 with 50000
	 * fetched gives 10000.
	 */
	private int resultsFetched = 0;

	public SearchConsoleRequest(String startDate, String endDate, String siteUrl, boolean limitMaxResults,
			int maxResults, DeviceType device, Iso31661Alpha3CountryCode country, FilterOperator filterOperator,
			String filterString) {
		super();
		this.startDate = startDate;
		this.endDate = endDate;
		this.siteUrl = siteUrl;
		this.limitMaxResults = limitMaxResults;
		this.maxResults = maxResults;
		this.device = device;
		this.country = country;
		this.filterOperator = filterOperator;
		this.filterString = filterString;
	}

	public FilterOperator getFilterOperator() {
		return filterOperator;
	}

	public String getFilterString() {
		return filterString;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	// The same quota user is sent with every request
	public String getQuotaUser() {
		return SessionConstants.SESSION_ID;
	}

	public boolean isLimitMaxResults() {
		return limitMaxResults;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public DeviceType getDevice() {
		return device;
	}

	public Iso31661Alpha3CountryCode getCountry() {
		return country;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getResultsFetched() {
		return resultsFetched;
	}

	public void setResultsFetched(int resultsFetched) {
		this.resultsFetched = resultsFetched;
	}

	/**
	 * Compares every field except siteUrl, including the paging counters, so two otherwise
	 * identical requests stop being equal once one of them advances its startRow.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SearchConsoleRequest)) {
			return false;
		}
		SearchConsoleRequest other = (SearchConsoleRequest) obj;
		return Objects.equals(startDate, other.startDate) && Objects.equals(endDate, other.endDate)
				&& limitMaxResults == other.limitMaxResults && maxResults == other.maxResults && device == other.device
				&& country == other.country && filterOperator == other.filterOperator
				&& Objects.equals(filterString, other.filterString) && startRow == other.startRow
				&& resultsFetched == other.resultsFetched;
	}

	/**
	 * Always throws, so requests cannot be used as keys in hash-based sets or maps.
	 */
	@Override
	public int hashCode() {
		throw new UnsupportedOperationException();
	}

	/**
	 * This text appears in the debug log of every sendRequest call and includes the session quota
	 * user.
	 */
	@Override
	public String toString() {
		return "GSCServiceRequestData [mStartDate=" + startDate + ", mEndDate=" + endDate + ", mSiteUrl=" + siteUrl
				+ ", mQuotaUser=" + getQuotaUser() + ", mLimitMaxResults=" + limitMaxResults + ", mMaxResults="
				+ maxResults + ", mDevice=" + device + ", mCountry=" + country + ", mFilterOperator=" + filterOperator
				+ ", mFilterString=" + filterString + ", mStartRow=" + startRow + ", mResultsFetched=" + resultsFetched
				+ "]";
	}

}
