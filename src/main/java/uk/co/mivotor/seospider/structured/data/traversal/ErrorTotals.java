/*
 * Sums error, warning and notice counts over a node tree in one depth-first walk, visiting a
 * composite before its children and counting parse-error nodes too.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import uk.co.mivotor.seospider.structured.data.model.DataNode;
import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;

public class ErrorTotals implements DataItemVisitor {

	private int totalErrors = 0;
	private int totalWarnings = 0;
	private int totalInfos = 0;

	public int getTotalErrors() {
		return totalErrors;
	}

	public int getTotalWarnings() {
		return totalWarnings;
	}

	@Override
	public void visit(TypedCompositeNode typedCompositeNode) {
		accumulate(typedCompositeNode);
		typedCompositeNode.streamChildren().forEach(child -> child.accept(this));
	}

	@Override
	public void visit(ValueNode valueNode) {
		accumulate(valueNode);
	}

	@Override
	public void visit(ParseErrorNode parseErrorNode) {
		accumulate(parseErrorNode);
	}

	/**
	 * Totals are never reset, so visiting a second tree with the same instance adds to the first
	 * tree's numbers.
	 */
	private void accumulate(DataNode node) {
		totalErrors += node.countErrors();
		totalWarnings += node.countWarnings();
		totalInfos += node.countNotices();
	}

}
