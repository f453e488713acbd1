/*
 * Base for nodes with children, which are stored in the order added. streamChildren sorts a new
 * stream by local name on each call and leaves the list unchanged; children with equal names keep
 * their added order.
 */
package uk.co.mivotor.seospider.structured.data.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * A node in the Data Item tree that has children.
 */
public abstract class CompositeDataNode extends DataNode
{

	private final List<DataNode> children = new ArrayList<DataNode>();

	public CompositeDataNode(String prefix, String localName)
	{
		super(prefix, localName);
	}

	public void addChild(DataNode child)
	{
		children.add(child);
	}

	public Stream<DataNode> streamChildren()
	{
		return children.stream().sorted(Comparator.comparing(DataNode::getLocalName));
	}
}
