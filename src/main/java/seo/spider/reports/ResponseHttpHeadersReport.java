/*
 * Exports response headers by passing PageData::getResponseHeaders to HttpHeaderValuesReport under
 * the response headers menu title.
 */
package seo.spider.reports;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.messages.UiStrings;

public class ResponseHttpHeadersReport extends HttpHeaderValuesReport {
	
	ResponseHttpHeadersReport(ResultsReport setup) {
		super(UiStrings.getMenuBulkExportHttpHeadersResponse(), setup, PageData::getResponseHeaders);
	}
}
