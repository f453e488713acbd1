/*
 * Identifies an issue group by namespace and name, carrying the format along as data only.
 */
package uk.co.mivotor.seospider.structured.data.traversal;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

public class IssueKey {

	private final String name;
	private final String namespace;
	private final String format;

	public IssueKey(String format, String namespace, String name) {
		this.format = format;
		this.name = name;
		this.namespace = namespace;
	}

	public String getFormat() {
		return format;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	// The format takes no part in equality or hashing
	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal keys hash alike; a lookup with a key in
		// another format finds the entry stored under the first.
		return new HashCodeBuilder(17, 31).append(namespace).append(name).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if(this == obj) {
			result = true;
		} else if(obj instanceof IssueKey) {
			final IssueKey other = (IssueKey) obj;
			// Both builders accept null fields, so a null namespace or name compares without
			// throwing.
			result =  new EqualsBuilder().append(this.namespace, other.namespace).append(this.name, other.name).isEquals();
		}

		return result;
	}
}
