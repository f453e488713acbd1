/*
 * Holds the AMP part of an inspection, a verdict plus its issues, with setters that return this so
 * calls can be chained and a bracketed toString for debug output.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AmpInspectionResult {

	private List<AmpIssue> issues;
	
	private AmpResultsVerdict verdict;
	
	/**
	 * A field that was never set, or set to null, reads as an empty immutable list, so callers can
	 * stream it without a null check.
	 */
	public List<AmpIssue> getIssues() {
		return issues != null ? issues : Collections.emptyList();
	}

	public AmpInspectionResult setIssues(List<AmpIssue> issues) {
		this.issues = issues;
		return this;
	}

	public AmpResultsVerdict getVerdict() {
		return verdict;
	}

	public AmpInspectionResult setVerdict(AmpResultsVerdict verdict) {
		this.verdict = verdict;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("[");
		
		// Prints the constant name, e.g. PASS, rather than the label "Valid" that the verdict's
		// toString gives; a verdict that was never set prints as null.
		builder.append("verdict=" + (verdict != null ? verdict.getName() : null));
		
		builder.append(", issues=" + getIssues().stream()
				.map(AmpIssue::toString)
				.collect(Collectors.joining(", ", "[", "]")));
		
		builder.append("]");

		return builder.toString();
	}

}
