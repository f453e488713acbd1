/*
 * One callback per node kind; the visitors below recurse into composite children themselves
 * through accept.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;

public interface DataItemVisitor {

	void visit(TypedCompositeNode typedCompositeNode);
	void visit(ValueNode valueNode);
	void visit(ParseErrorNode parseErrorNode);

}
