/*
 * Holds a single AMP problem of an inspection as the API gives it: a message plus a Severity.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AmpIssue {

	private String issueMessage;

	private Severity severity;

	public String getIssueMessage() {
		return issueMessage;
	}

	public AmpIssue setIssueMessage(String issueMessage) {
		this.issueMessage = issueMessage;
		return this;
	}

	public Severity getSeverity() {
		return severity;
	}

	public AmpIssue setSeverity(Severity severity) {
		this.severity = severity;
		return this;
	}

	@Override
	public String toString() {
		return "[issueMessage=" + issueMessage + ", severity=" + severity + "]";
	}
}
