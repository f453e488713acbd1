/*
 * Composite node that also carries a type name split into a namespace and a local part, kept apart
 * from its own prefix and local name. getPrefixedName joins the two with no separator, and
 * renderText shows only the local part.
 */
package uk.co.mivotor.seospider.structured.data.model;

import uk.co.mivotor.seospider.structured.data.traversal.DataItemVisitor;

public class TypedCompositeNode extends CompositeDataNode
{

	private final String namespace;
	private final String localPart;

	public TypedCompositeNode(String prefix, String localName, String namespace, String localPart)
	{
		super(prefix, localName);

		this.namespace = namespace;
		this.localPart = localPart;
	}

	public String getPrefixedName()
	{
		return namespace + localPart;
	}

	public String getLocalPart()
	{
		return localPart;
	}

	@Override
	public void accept(DataItemVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public String renderText()
	{
		return getLocalPart();
	}
}
