/*
 * Tallies, per validation feature, how often nodes raise it and which issues they carry, writing
 * into a caller-owned map shared across the walk. Composite nodes are processed before their
 * children, and parse-error nodes are skipped.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import java.util.List;
import java.util.Map;

import seo.spider.reports.StructuredDataFeatureStats;
import uk.co.mivotor.seospider.structured.data.model.DataNode;
import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;
import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class FeatureAggregator implements DataItemVisitor {

	private final String name;
	/**
	 * Mutated in place; new entries are created with the name given to this aggregator.
	 */
	private final Map<StructuredDataValidationFeature, StructuredDataFeatureStats> featureResults;

	public FeatureAggregator(String name, Map<StructuredDataValidationFeature, StructuredDataFeatureStats> featureResults) {
		this.name = name;
		this.featureResults = featureResults;
	}

	@Override
	public void visit(TypedCompositeNode typedCompositeNode) {
		process(typedCompositeNode);
		typedCompositeNode.streamChildren().forEach(child -> child.accept(this));
	}

	@Override
	public void visit(ValueNode valueNode) {
		process(valueNode);
	}

	@Override
	public void visit(ParseErrorNode parseErrorNode) { }

	private void process(DataNode node) {
		// Registering first puts the node's own features into the map, so recordValues below also
		// hands them this node's issues.
		registerFeatures(node);
		recordValues(node);
	}

	private void registerFeatures(DataNode valueNode) {
		valueNode.getIssueFeatures()
				.forEach(feature -> featureResults.computeIfAbsent(feature, f -> new StructuredDataFeatureStats(name)).addOccurrence());
	}

	private void recordValues(DataNode node) {
		// Goes over every feature already in the map, including ones registered by earlier nodes,
		// asking this node for its issues under each.
		featureResults.entrySet().forEach(entry -> {
			final StructuredDataValidationFeature feature = entry.getKey();
			final List<ValidationIssue> issues = node.getIssuesFor(feature);
			entry.getValue().addIssues(issues);
		});
	}

}
