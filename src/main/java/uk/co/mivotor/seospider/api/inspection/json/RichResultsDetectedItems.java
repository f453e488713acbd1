/*
 * Holds one rich result type with the items found for it, and counts their issues by severity.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class RichResultsDetectedItems {

	private List<RichResultsItem> items;
	
	private String richResultType;
	
	public List<RichResultsItem> getItems() {
		return items != null ? items : Collections.emptyList();
	}

	public RichResultsDetectedItems setItems(List<RichResultsItem> items) {
		this.items = items;
		return this;
	}

	public String getRichResultType() {
		return richResultType;
	}

	public RichResultsDetectedItems setRichResultType(String richResultType) {
		this.richResultType = richResultType;
		return this;
	}
	
	/**
	 * Counts ERROR issues across all items; with no items, or none of that severity, it returns 0.
	 */
	public long errors() {
		return count(Severity.ERROR);
	}

	public long warnings() {
		return count(Severity.WARNING);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("[");
		
		builder.append("richResultType=" + richResultType);

		builder.append(", items=" + getItems().stream()
				.map(RichResultsItem::toString)
				.collect(Collectors.joining(", ", "[", "]")));
		
		builder.append("]");

		return builder.toString();
	}

	/**
	 * Flattens every item's issues into one stream and keeps those whose severity matches exactly,
	 * so issues with SEVERITY_UNSPECIFIED or null severity count toward neither errors nor
	 * warnings; e.g. items with issues [ERROR, WARNING] and [ERROR] give errors()=2 and
	 * warnings()=1.
	 */
	private long count(Severity severity) {
		return getItems().stream()
				.flatMap(item -> item.getIssues().stream())
				.filter(issue -> issue.getSeverity() == severity)
				.collect(Collectors.counting());
	}

}
