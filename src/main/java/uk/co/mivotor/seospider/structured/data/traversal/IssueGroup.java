/*
 * Holds a distinct set of issues for one key, with a version that starts at 1 and is raised by
 * IssueAggregator.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class IssueGroup {

	private final Set<ValidationIssue> issues;
	private int version;

	public IssueGroup(List<ValidationIssue> issues) {
		this.issues = new HashSet<>();
		this.version = 1;
		addIssues(issues);
	}

	public void incrementVersion() {
		version++;
	}

	public int getVersion() {
		return version;
	}

	public void addIssues(List<ValidationIssue> issues) {
		// Duplicates collapse by the issues' own equals and hashCode.
		this.issues.addAll(issues);
	}

	public Set<ValidationIssue> getIssues() {
		return issues;
	}
}
