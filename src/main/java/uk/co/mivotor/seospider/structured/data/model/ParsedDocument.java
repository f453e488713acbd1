/*
 * Pairs a document's format with its top-level nodes. accept visits each node in list order, and
 * toString joins each node's own toString, which is its indented rendering, with no separator
 * between nodes.
 */
package uk.co.mivotor.seospider.structured.data.model;

import java.util.List;

import uk.co.mivotor.seospider.structured.data.traversal.DataItemVisitor;
import uk.co.mivotor.seospider.structured.data.raw.NTriplesDocumentFormat;

public class ParsedDocument
{
	private final NTriplesDocumentFormat format;

	private final List<DataNode> nodes;

	public ParsedDocument(NTriplesDocumentFormat format, List<DataNode> nodes)
	{
		this.format = format;
		this.nodes = nodes;
	}

	public NTriplesDocumentFormat getFormat()
	{
		return format;
	}

	public void accept(DataItemVisitor visitor)
	{
		for (DataNode jsonNode : nodes)
		{
			jsonNode.accept(visitor);
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		nodes.forEach(sb::append);

		return sb.toString();
	}
}
