/*
 * Holds a single rich result problem as a message plus a Severity; RichResultsDetectedItems counts
 * errors and warnings by reading that severity.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class RichResultsIssue {

	private String issueMessage;
	
	private Severity severity;
	
	public String getIssueMessage() {
		return issueMessage;
	}

	public RichResultsIssue setIssueMessage(String issueMessage) {
		this.issueMessage = issueMessage;
		return this;
	}
	
	public Severity getSeverity() {
		return severity;
	}

	public RichResultsIssue setSeverity(Severity severity) {
		this.severity = severity;
		return this;
	}
	
	/**
	 * Prints only the message, e.g. [issueMessage=Missing field]; the severity does not appear in
	 * this text.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("[");
		
		builder.append("issueMessage=" + issueMessage);

		builder.append("]");

		return builder.toString();
	}
	
}
