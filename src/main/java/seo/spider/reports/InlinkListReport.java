package seo.spider.reports;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.messages.UiStrings;

public class InlinkListReport extends HttpHeaderValuesReport {
	
	InlinkListReport(ResultsReport setup) {
		super(UiStrings.getMenuBulkExportHttpHeadersRequest(), setup, PageData::getResponseHeaders);
	}
}
