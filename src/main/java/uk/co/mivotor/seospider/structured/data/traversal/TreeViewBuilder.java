/*
 * Builds a JavaFX TreeItem hierarchy mirroring the node tree, adding each node under the item this
 * builder was given and expanding items above any node with errors or warnings.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import javafx.scene.control.TreeItem;

import uk.co.mivotor.seospider.structured.data.model.DataNode;
import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;

public class TreeViewBuilder implements DataItemVisitor {

	final TreeItem<DataNode> parent;

	public TreeViewBuilder(TreeItem<DataNode> parent) {
		this.parent = parent;
	}

	@Override
	public void visit(TypedCompositeNode typedCompositeNode) {
		TreeItem<DataNode> item = new TreeItem<>(typedCompositeNode);
		parent.getChildren().add(item);
		// Children are built before the check below, so a mark set by descendants is already in
		// place: an error on a grandchild expands its parent's item, this node's item and the item
		// above it in turn.
		typedCompositeNode.streamChildren().forEach(child -> child.accept(new TreeViewBuilder(item)));
		expandIfNeeded(typedCompositeNode, item);
	}

	@Override
	public void visit(ValueNode valueNode) {
		TreeItem<DataNode> item = new TreeItem<>(valueNode);
		parent.getChildren().add(item);
		expandIfNeeded(valueNode, item);
	}

	@Override
	public void visit(ParseErrorNode parseErrorNode) {
		TreeItem<DataNode> item = new TreeItem<>(parseErrorNode);
		parent.getChildren().add(item);
		expandIfNeeded(parseErrorNode, item);
	}

	// Expands the parent when the child has problems or was itself expanded
	private void expandIfNeeded(DataNode childNode, TreeItem<DataNode> item) {
		if(childNode.hasErrorsOrWarnings() || item.getValue().isProcessed()) {
			// The item handed to the first builder must hold a DataNode, since its value is
			// dereferenced as soon as any child qualifies.
			parent.getValue().markProcessed();
			parent.setExpanded(true);
		}
	}

}
