/*
 * Exports request headers by passing PageData::getRequestHeaders to HttpHeaderValuesReport under
 * the request headers menu title.
 */
package seo.spider.reports;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.messages.UiStrings;

public class RequestHttpHeadersReport extends HttpHeaderValuesReport {
	
	RequestHttpHeadersReport(ResultsReport setup) {
		super(UiStrings.getMenuBulkExportHttpHeadersRequest(), setup, PageData::getRequestHeaders);
	}
}
