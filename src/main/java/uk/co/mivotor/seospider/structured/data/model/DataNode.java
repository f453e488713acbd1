/*
 * Base type for nodes in a parsed structured-data tree, holding a prefix and local name, a list of
 * validation issues and a processed flag. Subclasses supply accept for visitor traversal and
 * renderText for display text. Issues are added one at a time and read back through the count and
 * filter methods. toString renders the node by passing an IndentedTextWriter to accept.
 */
package uk.co.mivotor.seospider.structured.data.model;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.structured.data.traversal.DataItemVisitor;
import uk.co.mivotor.seospider.structured.data.traversal.IndentedTextWriter;
import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;
import uk.co.mivotor.seospider.structured.data.validation.issue.FeatureIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public abstract class DataNode
{
	private final String prefix;
	private final String localName;

	/**
	 * Starts empty; addIssue appends to this list and getIssues returns the same list, so a caller
	 * that changes it changes the node's issues.
	 */
	private List<ValidationIssue> issues = new ArrayList<ValidationIssue>();

	private boolean processed;

	public DataNode(String prefix, String localName)
	{
		this.prefix = prefix;
		this.localName = localName;
		this.processed = false;
	}

	public abstract void accept(DataItemVisitor visitor);

	/**
	 * Returns a text rendering of this node's content.
	 */
	public abstract String renderText();

	public String getFullName()
	{
		// Plain concatenation with no separator, e.g. prefix "ab" and local name "cd" give "abcd";
		// a null part is appended as the text "null".
		return prefix + localName;
	}

	public String getLocalName()
	{
		return localName;
	}

	public String getPrefix()
	{
		return prefix;
	}

	/**
	 * @return A readable name for the node.
	 */
	public String getDisplayName()
	{
		return getLocalName();
	}

	public boolean hasIssues()
	{
		return !issues.isEmpty();
	}

	public boolean hasErrorsOrWarnings()
	{
		// A node holding only notices has issues but no errors or warnings.
		return issues.stream().anyMatch(i -> i.isError() || i.isWarning());
	}

	public long countErrors()
	{
		return issues.stream().filter(ValidationIssue::isError).count();
	}

	public long countWarnings()
	{
		return issues.stream().filter(ValidationIssue::isWarning).count();
	}

	public long countNotices()
	{
		return issues.stream().filter(ValidationIssue::isNotice).count();
	}

	public void markProcessed()
	{
		this.processed = true;
	}

	public boolean isProcessed()
	{
		return processed;
	}

	public void addIssue(ValidationIssue issue)
	{
		this.issues.add(issue);
	}

	public List<ValidationIssue> getIssues()
	{
		return issues;
	}

	public List<ValidationIssue> getIssuesFor(StructuredDataValidationFeature feature)
	{
		return issues.stream().filter(i -> i.getFeature().equals(feature)).collect(Collectors.toList());
	}

	public List<StructuredDataValidationFeature> getIssueFeatures()
	{
		// Only FeatureIssue entries count, one feature per issue, so a feature appears once for
		// each issue that carries it.
		return issues.stream().filter(i -> i instanceof FeatureIssue).map(i -> i.getFeature()).collect(Collectors.toList());
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// The writer appends into sb while the visitor walks this node, so sb is read only after
		// accept returns.
		accept(new IndentedTextWriter(sb));

		return sb.toString();
	}
}
