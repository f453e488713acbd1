/*
 * Exports one row per link of a chosen path type, taken from every page in the results'
 * response-code all filter. writeContent writes six headings and then walks the pages in order.
 * For each page it reports progress through the results' listener. checkCancelled runs after the
 * headings and after each page.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import seo.spider.seoelements.ResponseCodeElement;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class LinkPathReport extends ReportExportTask
{
	private final ResultsReport results;
	/**
	 * Only links whose path type equals this value are written, and its user-facing string fills
	 * the last column.
	 */
	private final LinkPathType linkPathType;

	LinkPathReport(String reportTitle, ResultsReport results, LinkPathType linkPathType)
	{
		super(reportTitle, results);
		this.results = results;
		this.linkPathType = linkPathType;
	}

	@Override
	protected void writeContent(GridFileWriter writer)
	{
		writeHeadings(writer);
		writeLinks(writer);
	}

	private void writeHeadings(GridFileWriter writer)
	{
		List<String> headings = new LinkedList<>();

		headings.add("Type");
		headings.add("Source");
		headings.add("Destination");
		headings.add("Anchor Text");
		headings.add("Alt Text");
		headings.add(UiStrings.getPathType());

		writer.writeColumnHeadings(headings);
		checkCancelled(writer);
	}

	private void writeLinks(GridFileWriter writer)
	{
		ContentRequest pages = results.getResults().getElementFilter(
				ResponseCodeElement.responseCodeType, ResponseCodeElement.allFilter);

		List<UrlRecord> items = pages.copyUrls();
		// Progress counts pages, not links. With 40 pages the listener sees 1 of 40 up to 40 of
		// 40, however many links each page holds.
		int totalItems = items.size();

		for(int i = 0; i < totalItems; i++) {
			UrlRecord page = items.get(i);

			SpiderTaskUpdate progress = new SpiderTaskUpdate(progressMessage, i + 1, totalItems);
			results.getListener().onProgress(progress);

			writeLinksOf(writer, page);
			checkCancelled(writer);
		}
	}

	private void writeLinksOf(GridFileWriter writer, UrlRecord page)
	{
		// Reads the page's getRedirects list, and rows come out in that list's order.
		List<Link> links = page.getRedirects();

		for(Link link : links) {
			//only links of the requested path type
			if(link.getPathType().equals(linkPathType)) {
				FatLink fat = FatLink.from(link);
				List<String> values = new ArrayList<>();
				values.add(fat.getType().toString());
				values.add(fat.getSourceUrl());
				values.add(fat.getTargetUrl());
				values.add(fat.getAnchorText());
				// A link with no alt text gets an empty cell, so each row keeps six columns in
				// line with the headings.
				values.add(fat.getAltText().orElse(""));
				values.add(linkPathType.getUserFacingString());
				writer.writeValueLine(values);
			}
		}
	}

}
