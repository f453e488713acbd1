package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of GA column headers (the metrics of a request or of the results table). Each
 * header's table index is its position in the list.
 */
public class GAColumnHeaders implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<GAColumnHeader> headers = new ArrayList<>();

	public GAColumnHeaders() {
	}

	/** A copy holding copies of the other's headers (table indexes included), in the same order. */
	public GAColumnHeaders(GAColumnHeaders other) {
		for (GAColumnHeader header : other.headers) {
			headers.add(new GAColumnHeader(header));
		}
	}

	public void add(GAColumnHeader header) {
		header.setTableIndex(headers.size());
		headers.add(header);
	}

	public int getCount() {
		return headers.size();
	}

	public GAColumnHeader getHeader(int index) {
		return headers.get(index);
	}

	public List<GAColumnHeader> getHeaders() {
		return headers;
	}

	/** A copy of every header with its own dimension, for the user to choose dimensions by metric. */
	public List<GAColumnHeader> getDefaultDimensions() {
		List<GAColumnHeader> dimensions = new ArrayList<>();
		for (GAColumnHeader header : headers) {
			dimensions.add(GAColumnHeader.copy(header));
		}
		return dimensions;
	}

	/** Renumbers the table indexes after the list or the headers changed. */
	public void refresh() {
		for (int i = 0; i < headers.size(); i++) {
			headers.get(i).setTableIndex(i);
		}
	}

	@Override
	public String toString() {
		return "GAColumnHeaders " + headers;
	}
}
