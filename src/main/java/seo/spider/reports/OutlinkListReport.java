package seo.spider.reports;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.messages.UiStrings;

public class OutlinkListReport extends HttpHeaderValuesReport {
	
	OutlinkListReport(ResultsReport setup) {
		super(UiStrings.getMenuBulkExportHttpHeadersResponse(), setup, PageData::getRequestHeaders);
	}
}
