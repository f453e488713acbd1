/*
 * Writes the image links a subclass selects from the crawl's images element, one row each of
 * source, destination and alt text, checking for cancellation after the header and after each row.
 */
package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import seo.spider.seoelements.PageElements;

import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Writes the alt text of links to file.
 * <p>
 * Subclasses implement {@code findLinks} to supply the links to write.
 */
public abstract class AltTextReport extends ReportExportTask {

	private final ResultsReport setup;

	protected AltTextReport(String title, ResultsReport setup) {
		super(title, setup);
		this.setup = setup;
	}

	@Override
	protected void writeContent(GridFileWriter out) {
		writeHeader(out);
		checkCancelled(out);

		PageElements el = setup.getResults().getSeoElementOfType(PageElements.class, PageElements.imagesType);
		List<Object> values = new LinkedList<>();

		for (ImageLink img : findLinks(el)) {
			values.add(img.getSource());
			values.add(img.getDestination());
			// A link without alt text gets an empty cell, so every row keeps three columns.
			values.add(img.getImageAlt().orElse(""));
			out.writeValueLine(values);

			checkCancelled(out);
			// The same list is reused for every row, so clearing it after each write stops earlier
			// values from piling up.
			values.clear();
		}
	}

	protected abstract List<ImageLink> findLinks(PageElements el);

	private static void writeHeader(GridFileWriter out) {
		List<String> values = new LinkedList<>();
		values.add("Source");
		values.add("Destination");
		values.add("Alt Text");
		out.writeColumnHeadings(values);
	}
	
}
