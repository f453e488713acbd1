/*
 * Leaf node for input that could not be parsed, with an empty prefix, the fixed local name "Parse
 * Error" and one ParseErrorIssue holding the error text.
 */
package uk.co.mivotor.seospider.structured.data.model;

import uk.co.mivotor.seospider.structured.data.traversal.DataItemVisitor;
import uk.co.mivotor.seospider.structured.data.validation.issue.ParseErrorIssue;

public class ParseErrorNode extends DataNode
{

	public ParseErrorNode(String errorText)
	{
		super("", "Parse Error");

		this.addIssue(new ParseErrorIssue(errorText));
	}

	@Override
	public void accept(DataItemVisitor visitor)
	{
		visitor.visit(this);
	}

	@Override
	public String renderText()
	{
		StringBuilder sb = new StringBuilder();

		// Messages are joined with no separator.
		getIssues().stream().forEach(i -> sb.append(i.getMessage()));

		return sb.toString();
	}
}
