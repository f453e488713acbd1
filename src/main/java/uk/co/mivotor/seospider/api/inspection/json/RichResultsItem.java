/*
 * Holds one detected rich result item, its name and its issues, with chained setters and nested
 * bracketed debug output.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class RichResultsItem {

	private List<RichResultsIssue> issues; 
			
	private String name;
	
	public String getName() {
		return name;
	}

	public RichResultsItem setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Returns an empty immutable list when the issues are unset, which lets the severity counts in
	 * RichResultsDetectedItems flatMap over every item without a null check.
	 */
	public List<RichResultsIssue> getIssues() {
		return issues != null ? issues : Collections.emptyList();
	}
	
	public RichResultsItem setIssues(List<RichResultsIssue> issues) {
		this.issues = issues;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("[");

		builder.append("name=" + name);

		// Joins the issue texts, so an item named A with one issue prints as [name=A,
		// issues=[[issueMessage=...]]].
		builder.append(", issues=" + getIssues().stream()
				.map(RichResultsIssue::toString)
				.collect(Collectors.joining(", ", "[", "]")));

		builder.append("]");

		return builder.toString();
	}

}
