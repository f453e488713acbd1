/*
 * Flattens a node tree into IssueSummary rows appended to a caller-owned list, numbering composite
 * nodes as subjects and linking each row to its parent's number. It also tracks the largest
 * filtered issue count seen anywhere in the walked subtree.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import java.util.List;

import seo.spider.ui.structureddata.IssueSummary;
import uk.co.mivotor.seospider.structured.data.model.DataNode;
import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class SubjectResultCollector implements DataItemVisitor {

	private List<IssueSummary> results;
	private int parentIndex;
	private int counter;
	private long maxCount;
	private String source;

	public SubjectResultCollector(int parentIndex, int counter, String source, List<IssueSummary> results) {
		this.source = source;
		this.parentIndex = parentIndex;
		this.counter = counter;
		this.results = results;
		this.maxCount = 0L;
	}

	public int getCounter() {
		return this.counter;
	}

	public long getMaxCount() {
		return maxCount;
	}

	@Override
	public void visit(TypedCompositeNode typedCompositeNode) {
		// Post-increment: this node takes the current number and its descendants start one higher;
		// value nodes take none. Starting at 0, a composite is subject0, its first composite child
		// subject1, that child's child subject2, and the next sibling subject3 because the count
		// is copied back.
		int current = counter++;
		addResult(typedCompositeNode, subjectId(current));
		// each child gets its own collector; the shared counter is carried back afterwards
		typedCompositeNode.streamChildren().forEach(child -> {
			SubjectResultCollector collector = new SubjectResultCollector(current, counter, source, results);
			child.accept(collector);
			this.counter = collector.getCounter();
			updateMaxCount(collector.getMaxCount());
		});
	}

	@Override
	public void visit(ValueNode valueNode) {
		// A value node's row uses its rendered text as the subject.
		addResult(valueNode, valueNode.renderText());
	}

	@Override
	public void visit(ParseErrorNode parseErrorNode) { }

	private String subjectId(int counter) {
		return "subject" + counter;
	}

	private void addResult(DataNode node, String subject) {
		// Only issues kept by removeIssuesWithoutValues enter the row and maxCount; the error and
		// warning counts come from the node unfiltered.
		final List<ValidationIssue> issues = RdfStructuredDataUtils.removeIssuesWithoutValues(node.getIssues());
		updateMaxCount(issues.size());
		IssueSummary issueSummary = new IssueSummary(source, subjectId(parentIndex), node.getFullName(), subject,
				String.valueOf(node.countErrors()),
				String.valueOf(node.countWarnings()),
				issues);
		results.add(issueSummary);
	}

	private void updateMaxCount(long count) {
		maxCount = Math.max(maxCount, count);
	}}
