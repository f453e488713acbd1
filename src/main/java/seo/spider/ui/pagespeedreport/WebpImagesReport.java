/*
 * Builds the PageSpeed report for the WebP image audit. It picks the crawled URLs filed under the
 * WebP element filter, writes one row per flagged image, and takes summary figures from the same
 * audit details in each PageSpeed response. Every accessor walks the same path, from the
 * lighthouse result to the audits to the WebP audit details, so the columns, totals and savings
 * all describe one item list.
 */
package seo.spider.ui.pagespeedreport;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import seo.spider.reports.PageSpeedLineWriter;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.PageSpeedElement;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits.SavingsBytes;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.NumberFormat;

class WebpImagesReport extends PageSpeedAuditReport {

	@Override
	public List<String> getColumnHeaders() {
		return Arrays.asList("Source Page", "URL", "Size (Bytes)", "Potential Savings (Bytes)");
	}

	@Override
	public String getTitle() {
		return UiStrings.getMenuReportPageSpeedUsesWebpImages();
	}

	@Override
	public List<UrlRecord> getDataItems(final ResultsManager resultsManager) {
		return resultsManager.getElementFilter(PageSpeedElement.NAME, PageSpeedElement.webpImagesKey).copyUrls();
	}

	@Override
	public PageSpeedLineWriter getRowWriter() {
		// Emits one row per audit item and repeats the source page address on each, so a page with
		// no flagged images writes no rows. ObjectUtils.toString turns a null byte count into an
		// empty cell.
		return (response, writer, page) -> {
			for (final SavingsBytes item : response.getLighthouseResult().getAudits().getUsesWebpImages().getDetails().getItems()) {
				writer.writeValueLine(Arrays.asList(page.getEncodedUrl(), item.getUrl(), ObjectUtils.toString(item.getTotalBytes()), ObjectUtils.toString(item.getWastedBytes())));
			}
		};
	}

	@Override
	public String getSummary(final PageSpeedResponse response) {
		return NumberFormat.USER.format(getSavingsMs(response)) + " ms";
	}

	@Override
	Integer getSavingsMsValue(final PageSpeedResponse response) {
		return response.getLighthouseResult().getAudits().getUsesWebpImages().getDetails().getSavingsMs();
	}

	@Override
	public double getTotalBytes(final PageSpeedResponse response) {
		// Adds up the total bytes of every item as doubles, so an empty item list sums to 0.
		return response.getLighthouseResult().getAudits().getUsesWebpImages().getDetails().getItems().stream().mapToDouble(SavingsBytes::getTotalBytes).sum();
	}

	@Override
	Integer getSavingsBytesValue(final PageSpeedResponse response) {
		return response.getLighthouseResult().getAudits().getUsesWebpImages().getDetails().getSavingsBytes();
	}
}
