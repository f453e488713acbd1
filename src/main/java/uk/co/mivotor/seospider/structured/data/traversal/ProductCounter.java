/*
 * Flags repeated schema.org Product nodes across one walk. The count lives in the instance, and
 * each composite is handled before its children, so the first Product met in that order stays
 * clean while the second and later ones get a DuplicateProductIssue.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;
import uk.co.mivotor.seospider.structured.data.validation.issue.DuplicateProductIssue;

public class ProductCounter implements DataItemVisitor {

	private static final Logger logger = LogManager.getLogger(ProductCounter.class);
	private int productCount = 0;

	@Override
	public void visit(TypedCompositeNode typedCompositeNode) {
		countProduct(typedCompositeNode);
		typedCompositeNode.streamChildren().forEach(child -> child.accept(this));
	}

	@Override
	public void visit(ValueNode valueNode) { }

	@Override
	public void visit(ParseErrorNode parseErrorNode) { }

	private void countProduct(TypedCompositeNode typedCompositeNode) {
		// Both checks must hold, and the local part is compared ignoring case, so "product" counts
		// too.
		if (RdfStructuredDataUtils.isSchemaOrg(typedCompositeNode.getPrefixedName()) && typedCompositeNode.getLocalPart().equalsIgnoreCase("Product")) {
			productCount++;
			logger.debug("Found {} Product(s)", productCount);
			if(productCount > 1) {
				typedCompositeNode.addIssue(new DuplicateProductIssue());
			}
		}
	}

}
