/*
 * Runs schema validation on every composite and value node of a tree, skipping parse-error nodes,
 * and remembers whether any failed; strict turns on case-sensitive name lookups.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;
import uk.co.mivotor.seospider.structured.data.schema.SchemaValidator;

public class ValidityChecker implements DataItemVisitor {

	boolean invalid = false;
	final boolean strict;

	public ValidityChecker(boolean strict) {
		this.strict = strict;
	}

	@Override
	public void visit(TypedCompositeNode typedCompositeNode) {
		// The validate call is always evaluated, so issues keep being added to nodes after the
		// flag is set.
		invalid |= !SchemaValidator.validate(typedCompositeNode, strict);
		typedCompositeNode.streamChildren().forEach(child -> child.accept(this));
	}

	@Override
	public void visit(ValueNode valueNode) {
		invalid |= !SchemaValidator.validate(valueNode, strict);
	}

	@Override
	public void visit(ParseErrorNode parseErrorNode) {
	}

}
