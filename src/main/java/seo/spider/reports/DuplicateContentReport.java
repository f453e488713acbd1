/*
 * Writes pairs of near-duplicate pages under a five-column header whose second title each subclass
 * supplies; subclasses choose the pairs in writeRows and pass them to writeDuplicates.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import seo.spider.ui.duplicatecontent.DuplicateContentDetailsInfo;

import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Writes duplicate content to file.
 */
abstract class DuplicateContentReport extends ReportExportTask  {
	
	/**
	 * Package-visible so subclasses can reach the results when they build their rows.
	 */
	final ResultsReport setup;
	private final String secondColumnTitle;

	public DuplicateContentReport(String reportName, ResultsReport setup, String secondColumnTitle) {
		super(reportName, setup);
		
		this.setup = setup;
		this.secondColumnTitle = secondColumnTitle;
	}
	
	@Override
	protected void writeContent(GridFileWriter out) {
		writeHeader(out);
		checkCancelled(out);
		writeRows(out);
	}
	
	abstract void writeRows(GridFileWriter out);
	
	private void writeHeader(GridFileWriter out) {
		List<String> headers = new LinkedList<>();
		headers.add("Address");
		headers.add(secondColumnTitle);
		headers.add("Similarity");
		headers.add("Indexability");
		headers.add("Indexability Status");
		out.writeColumnHeadings(headers);
	}
	
	void writeDuplicates(GridFileWriter out, List<DuplicateContentDetailsInfo> duplicates) {
		for (DuplicateContentDetailsInfo content: duplicates) {
			// Each pair gets its own list, in heading order: first URL, second URL, similarity,
			// indexability and indexability status.
			List<Object> values = new ArrayList<>();
			values.add(content.getUrl1());
			values.add(content.getUrl2());
			// Similarity is written in its string form, so the cell holds text rather than a
			// number.
			values.add(String.valueOf(content.getSimilarity()));
			values.add(content.getIndexability());
			values.add(content.getIndexabilityStatus());
			out.writeValueLine(values);
		}
	}
}
