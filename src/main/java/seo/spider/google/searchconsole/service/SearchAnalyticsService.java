/*
 * Runs one Search Analytics query synchronously and fetches a single page; moving startRow and
 * resultsFetched on is left to the caller. The query groups rows by page over the request's date
 * range and row offset. Device, country and query-text filters are added when set, the call runs
 * under the session quota user, and the adapted rows go to the callback. Any exception from
 * building, executing, adapting or even from onRows itself is logged and becomes an onError call,
 * so nothing is thrown to the caller.
 */
package seo.spider.google.searchconsole.service;

import com.google.api.services.searchconsole.v1.SearchConsole;
import com.google.api.services.searchconsole.v1.SearchConsole.Searchanalytics.Query;
import com.google.api.services.searchconsole.v1.model.ApiDataRow;
import com.google.api.services.searchconsole.v1.model.ApiDimensionFilter;
import com.google.api.services.searchconsole.v1.model.ApiDimensionFilterGroup;
import com.google.api.services.searchconsole.v1.model.SearchAnalyticsQueryRequest;
import com.google.api.services.searchconsole.v1.model.SearchAnalyticsQueryResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.extern.log4j.Log4j2;

import seo.spider.google.api.ApiDataRowUtils;
import seo.spider.google.searchconsole.DeviceType;
import seo.spider.google.searchconsole.FilterOperator;

import uk.co.mivotor.util.iso.Iso31661Alpha3CountryCode;

@Log4j2
class SearchAnalyticsService implements SearchConsoleService {

	private final SearchConsole searchConsole;

	SearchAnalyticsService(SearchConsole searchConsole) {
		this.searchConsole = searchConsole;
	}

	@Override
	public void sendRequest(SearchConsoleRequest consoleRequest, SearchConsoleCallback callback) {
		try {

			SearchAnalyticsQueryRequest analyticsRequest = new SearchAnalyticsQueryRequest();
			// Grouping by the page dimension alone makes each returned row stand for one page.
			analyticsRequest.setDimensions(Arrays.asList("page"));
			analyticsRequest.setStartDate(consoleRequest.getStartDate());
			analyticsRequest.setEndDate(consoleRequest.getEndDate());
			analyticsRequest.setStartRow(consoleRequest.getStartRow());
			// At most 25,000 rows per request
			analyticsRequest.setRowLimit(25000);

			// Apply filtering
			applyFilters(analyticsRequest, consoleRequest);

			// Adjust the row limit
			if (consoleRequest.isLimitMaxResults()) {
				// XXX: Work out the limit, fetch should be at most 25,000
				analyticsRequest.setRowLimit(Math.min(25000, (consoleRequest.getMaxResults() - consoleRequest.getResultsFetched())));
			}

			log.debug(() -> "analyticsRequest = " + analyticsRequest);

			// Build request
			Query query = searchConsole.searchanalytics().query(consoleRequest.getSiteUrl(), analyticsRequest);
			// quotaUser is the standard Google API parameter that attributes per-user quota, here
			// to this session.
			query.setQuotaUser(consoleRequest.getQuotaUser());

			log.debug(() -> "query = " + query);

			// Blocking network call; behind the async wrapper it runs on the worker thread and any
			// HTTP or IO failure lands in the catch below.
			SearchAnalyticsQueryResponse response = query.execute();

			// Adapt to a better model
			List<ApiDataRow> rows = ApiDataRowUtils.adapt(response.getRows());

			// Skips building one log string per row when trace logging is off.
			if (log.isTraceEnabled()) {
				for (ApiDataRow row : rows) {
					log.trace("row = " + row);
				}
			}

			// Success
			callback.onRows(rows);
		} catch (Exception e) {
			log.warn("Error getting GSC data " + e, e);
			// getLocalizedMessage can be null for exceptions created without a message, so onError
			// may receive null.
			callback.onError(e.getLocalizedMessage());
		}
	}

	/**
	 * Collects up to three filters into one group. When none apply, no group is set at all and the
	 * query is unfiltered.
	 */
	private void applyFilters(SearchAnalyticsQueryRequest analyticsRequest, SearchConsoleRequest consoleRequest) {
		ApiDimensionFilterGroup compoundFilters = new ApiDimensionFilterGroup();
		List<ApiDimensionFilter> filters = new ArrayList<>();

		// XXX: Don't bother adding filters that don't make sense
		if (consoleRequest.getDevice() != DeviceType.ALL) {
			// DeviceType.ALL means no device filter; any other value is sent as its toString text.
			filters.add(new ApiDimensionFilter().setDimension("device").setExpression(consoleRequest.getDevice().toString()));
		}

		// NONE means all countries; otherwise the country's getCode value is the filter
		// expression.
		if (consoleRequest.getCountry() != Iso31661Alpha3CountryCode.NONE) {
			filters.add(new ApiDimensionFilter().setDimension("country")
					.setExpression(consoleRequest.getCountry().getCode()));
		}

		if (consoleRequest.getFilterOperator() != FilterOperator.NONE) {
			// A query-text filter needs both a real operator and a non-empty string. A null filter
			// string throws here, and sendRequest reports that through onError.
			if (!consoleRequest.getFilterString().isEmpty()) {
				// Matches the search query text using the operator's API name and the user's
				// string.
				filters.add(new ApiDimensionFilter().setDimension("query")
						.setOperator(consoleRequest.getFilterOperator().getApiName())
						.setExpression(consoleRequest.getFilterString()));
			}
		}

		if (!filters.isEmpty()) {
			compoundFilters.setFilters(filters);
			analyticsRequest.setDimensionFilterGroups(Arrays.asList(compoundFilters));
		}
	}

}
