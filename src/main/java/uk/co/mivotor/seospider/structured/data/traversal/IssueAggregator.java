/*
 * Groups validation issues by namespace and node local name into a map shared with other
 * aggregators, visiting composites before their children and skipping parse-error nodes.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class IssueAggregator implements DataItemVisitor {

	private final Map<IssueKey, IssueGroup> issueGroups;
	private final String namespace;
	private final String format;
	/**
	 * Kept per instance, unlike the shared map, so each aggregator raises a group's version at
	 * most once.
	 */
	private final Set<IssueKey> seenKeys = new HashSet<>();

	public IssueAggregator(String namespace, Map<IssueKey, IssueGroup> issueGroups, String format) {
		this.namespace = namespace;
		this.issueGroups = issueGroups;
		this.format = format;
	}

	@Override
	public void visit(TypedCompositeNode typedCompositeNode) {
		if(typedCompositeNode.hasIssues()) {
			aggregate(typedCompositeNode.getLocalPart(), typedCompositeNode.getIssues());
		}
		typedCompositeNode.streamChildren().forEach(child -> child.accept(this));
	}

	@Override
	public void visit(ValueNode valueNode) {
		if(valueNode.hasIssues()) {
			aggregate(valueNode.getLocalName(), valueNode.getIssues());
		}
	}

	@Override
	public void visit(ParseErrorNode parseErrorNode) { }

	// Returns true only the first time this aggregator sees the key
	protected boolean markSeen(IssueKey key) {
		return seenKeys.add(key);
	}

	private void aggregate(final String localName, final List<ValidationIssue> issues) {
		// Issues pass through removeIssuesWithoutValues first; the group is still created or
		// touched when that leaves the list empty.
		final List<ValidationIssue> aggregatedIssues = RdfStructuredDataUtils.removeIssuesWithoutValues(issues);
		// IssueKey ignores the format, so the same namespace and name under another format reaches
		// the same group.
		IssueKey key = new IssueKey(format, namespace, localName);
		IssueGroup group = issueGroups.get(key);
		if (group != null) {
			// A group created by another aggregator goes from version 1 to 2 on this one's first
			// hit; later hits here only add issues.
			if(markSeen(key)) {
				group.incrementVersion();
			}
			group.addIssues(aggregatedIssues);
		} else {
			markSeen(key);
			issueGroups.put(key, new IssueGroup(aggregatedIssues));
		}
	}

}
