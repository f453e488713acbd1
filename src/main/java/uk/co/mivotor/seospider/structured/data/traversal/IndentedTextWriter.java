/*
 * Renders a node tree as text into a shared StringBuilder, one line per node plus a line of issues
 * when there are any. Depth is fixed per instance, so each composite hands its children a fresh
 * writer one level deeper on the same builder.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;

public class IndentedTextWriter implements DataItemVisitor {

	private final int depth;
	private final StringBuilder builder;

	public IndentedTextWriter(StringBuilder builder) {
		this.depth = 0;
		this.builder = builder;
	}

	public IndentedTextWriter(int depth, StringBuilder builder) {
		this.depth = depth;
		this.builder = builder;
	}

	@Override
	public void visit(TypedCompositeNode typedCompositeNode) {
		indent(builder, depth);
		builder.append(typedCompositeNode.getFullName() + ": " + typedCompositeNode.getPrefixedName() + "\n");
		if(!typedCompositeNode.getIssues().isEmpty()) {
			indent(builder, depth);
			// The issue list is printed through its toString at the node's own indent.
			builder.append(typedCompositeNode.getIssues() + "\n");
		}
		final int nextDepth = depth + 1;
		typedCompositeNode.streamChildren().forEach(child -> child.accept(new IndentedTextWriter(nextDepth, builder)));
	}

	@Override
	public void visit(ValueNode valueNode) {
		indent(builder, depth);
		builder.append(valueNode.getFullName() + ": " + valueNode.getValue() + "\n");
		if(!valueNode.getIssues().isEmpty()) {
			indent(builder, depth);
			builder.append(valueNode.getIssues() + "\n");
		}
	}

	@Override
	public void visit(ParseErrorNode parseErrorNode) {
		indent(builder, depth);
		// Parse-error nodes print their rendered text only, with no issue line.
		builder.append(parseErrorNode.getFullName() + ": " + parseErrorNode.renderText() + "\n");
	}

	private void indent(StringBuilder builder, int depth) {
		// Four spaces per level: a node at depth 2 starts after 8 spaces.
		for(int i = 0;i < depth; i++) {
			builder.append("    ");
		}
	}
}
