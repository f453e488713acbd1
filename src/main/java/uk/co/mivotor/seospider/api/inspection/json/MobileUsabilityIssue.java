/*
 * Holds a single mobile usability problem of an inspection as the API gives it: its type, a
 * Severity and a message.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MobileUsabilityIssue {

	private MobileUsabilityIssueType issueType;

	private Severity severity;

	private String message;

	public MobileUsabilityIssueType getIssueType() {
		return issueType;
	}

	public MobileUsabilityIssue setIssueType(MobileUsabilityIssueType issueType) {
		this.issueType = issueType;
		return this;
	}

	public Severity getSeverity() {
		return severity;
	}

	public MobileUsabilityIssue setSeverity(Severity severity) {
		this.severity = severity;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public MobileUsabilityIssue setMessage(String message) {
		this.message = message;
		return this;
	}

	@Override
	public String toString() {
		return "[issueType=" + (issueType == null ? null : issueType.getName()) + ", message=" + message + "]";
	}
}
