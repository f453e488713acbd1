/*
 * Holds the state of one paged Search Console query. The constructor builds the
 * SearchConsoleRequest from the date range, site and filters. Each addResults call turns a page of
 * rows into UrlMetrics, adds to the running total and either marks the query finished or moves the
 * request's start row on to the next page. States pass the same instance across pause and resume,
 * and isConfigChanged tells them whether it can be reused or must be rebuilt.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.SearchConsole;
import com.google.api.services.searchconsole.v1.model.ApiDataRow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.api.ApiDataRowUtils;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.searchconsole.GSCUrlMetrics;
import seo.spider.google.searchconsole.service.SearchConsoleRequest;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.storage.StorageContext;

public class RequestContext
{

	private final SearchConsole searchConsole;
	private final SpiderGSCConfig config;
	private final GSCAccountConfig accountConfig;
	private final SearchConsoleRequest request;
	private final GSCApiRequestObserver output;
	/**
	 * Grows across all pages. getResults returns this same list, not a copy.
	 */
	private final List<UrlMetrics> results = new ArrayList<>();
	private int totalResults = 0;
	private boolean finished = false;

	public RequestContext(SearchConsole searchConsole, SpiderGSCConfig config, GSCAccountConfig accountConfig,
		GSCApiRequestObserver output)
	{
		this.searchConsole = searchConsole;
		this.config = config;
		this.accountConfig = accountConfig;
		this.output = output;
		this.request = new SearchConsoleRequest(ApiDataRowUtils.formatDate(config.getDateRange().getStartDate()),
			ApiDataRowUtils.formatDate(config.getDateRange().getEndDate()), accountConfig.getSiteUrl(),
			config.getGeneral().getLimitMaxResults(), config.getGeneral().getMaxResults(), config.getDevice(),
			config.getCountry(), config.getFilterOperator(), config.getSearchQueryFilter());
	}

	public SearchConsole getSearchConsole()
	{
		return searchConsole;
	}

	public SearchConsoleRequest getRequest()
	{
		return request;
	}

	public GSCApiRequestObserver getOutput()
	{
		return output;
	}

	public void addResults(List<ApiDataRow> responseRows, StorageContext storageContext)
	{
		collectRows(responseRows, storageContext);
		totalResults += responseRows.size();
		request.setResultsFetched(totalResults);
		// Only an exact match counts. For example, with a limit of 50,000 and two full pages of
		// 25,000, the total is 50,000 after the second page and the query ends.
		boolean maxResultsReached = request.isLimitMaxResults() && (totalResults == request.getMaxResults());
		// a page with fewer than 25,000 rows is the last one
		boolean nRowsReceivedLessThanMaxRows = responseRows.size() < 25_000;
		// A full first page (total 25,000) is not finished and the start row becomes 25,000. A
		// following page of 1,200 rows ends it at 26,200. An empty page also ends it.
		finished = maxResultsReached || nRowsReceivedLessThanMaxRows;
		if (!finished)
		{
			// The next publish continues at the first row not yet fetched.
			request.setStartRow(totalResults);
		}
	}

	public boolean isFinished()
	{
		return finished;
	}

	public List<UrlMetrics> getResults()
	{
		return results;
	}

	public boolean isConfigChanged(GSCAccountConfig gscAccountConfig, SpiderGSCConfig gscConfig)
	{
		// Uses equals on both configs, so any difference in either one means a fresh request from
		// row zero.
		return !accountConfig.equals(gscAccountConfig) || !config.equals(gscConfig);
	}

	public int getTotalResults()
	{
		return totalResults;
	}

	@Override
	public String toString()
	{
		return "GSCRequestContext [mSearchConsole=" + searchConsole + ", mConfig=" + config
			+ ", mAccountConfig=" + accountConfig + ", mTotalResults=" + totalResults + ", mFinished="
			+ finished + "]";
	}

	private void collectRows(List<ApiDataRow> responseRows, StorageContext storageContext)
	{
		for (ApiDataRow row : responseRows)
		{
			// Clicks and impressions are rounded to whole numbers, CTR is kept to 4 decimal places
			// and position to 2. The first key of the row is used as the URL.
			GSCUrlMetrics fromGsc = new GSCUrlMetrics((int) Math.round(row.getClicks().doubleValue()),
				roundHalfUp(row.getCtr().doubleValue(), 4),
				(int) Math.round(row.getImpressions().doubleValue()), roundHalfUp(row.getPosition().doubleValue(), 2));
			AhrefsMetricsRecord record = new AhrefsMetricsRecord(storageContext);
			record.addFields(fromGsc);
			results.add(new UrlMetrics(row.getKeys().get(0), record));
		}
	}

	private static double roundHalfUp(double d, int places)
	{
		// Working from the double's shortest decimal text means 0.12345 rounds to 0.1235, where
		// rounding the exact binary value would give 0.1234.
		return new BigDecimal(Double.toString(d)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

}
