/*
 * Leaf node holding a string value. getValue returns it unchanged, while renderText returns it
 * after RdfStructuredDataUtils.collapseWhitespace, so the display text and the raw value can
 * differ.
 */
package uk.co.mivotor.seospider.structured.data.model;

import uk.co.mivotor.seospider.structured.data.traversal.DataItemVisitor;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;

public class ValueNode extends DataNode
{
	private final String value;

	public ValueNode(String prefix, String localName, String value)
	{
		super(prefix, localName);
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public void accept(DataItemVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public String renderText()
	{
		return RdfStructuredDataUtils.collapseWhitespace(value);
	}
}
