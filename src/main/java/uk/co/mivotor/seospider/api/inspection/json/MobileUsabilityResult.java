/*
 * Holds the mobile usability part of an inspection, a verdict plus its issues, with chained
 * setters and a bracketed toString.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MobileUsabilityResult {

	private List<MobileUsabilityIssue> issues;
	
	private MobileUsabilityVerdict verdict;
	
	public MobileUsabilityVerdict getVerdict() {
		return verdict;
	}

	public MobileUsabilityResult setVerdict(MobileUsabilityVerdict verdict) {
		this.verdict = verdict;
		return this;
	}

	/**
	 * Returns an empty immutable list when no issues were set, so toString and other callers can
	 * stream it without a null check.
	 */
	public List<MobileUsabilityIssue> getIssues() {
		return issues != null ? issues : Collections.emptyList();
	}

	public MobileUsabilityResult setIssues(List<MobileUsabilityIssue> issues) {
		this.issues = issues;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("[");

		// Writes the verdict's constant name, e.g. FAIL, not its label; an unset verdict writes
		// null.
		builder.append("verdict=" + (verdict != null ? verdict.getName() : null));

		// Each issue is rendered by its own toString and the results are joined as [a, b]; with no
		// issues this gives issues=[].
		builder.append(", issues=" + getIssues().stream()
				.map(MobileUsabilityIssue::toString)
				.collect(Collectors.joining(", ", "[", "]")));

		builder.append("]");

		return builder.toString();
	}
	
}
