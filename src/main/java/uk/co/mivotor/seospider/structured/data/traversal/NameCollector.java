/*
 * Collects the distinct type names of composite nodes into a sorted set while counting every
 * occurrence, so two Product nodes give a count of 2 but one name.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import java.util.Set;
import java.util.TreeSet;

import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;

public class NameCollector implements DataItemVisitor {

	private final Set<String> names = new TreeSet<>();

	private int count = 0;

	public Set<String> getNames() {
		return names;
	}

	public int getCount() {
		return count;
	}

	@Override
	public void visit(TypedCompositeNode typedCompositeNode) {
		// Nodes with an empty local part are neither named nor counted, yet their children are
		// still walked.
		if (!typedCompositeNode.getLocalPart().isEmpty()) {
			count++;
			names.add(typedCompositeNode.getLocalPart());
		}
		typedCompositeNode.streamChildren().forEach(child -> child.accept(this));
	}

	@Override
	public void visit(ValueNode valueNode) { }

	@Override
	public void visit(ParseErrorNode parseErrorNode) { }
}
