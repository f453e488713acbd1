/*
 * Result of checking an extraction config: a validity flag plus a reason, built only through the
 * two factory methods. A valid status carries an empty reason; an invalid one carries the caller's
 * text.
 */
package seo.spider.config;

public class ExtractionConfigStatus
{

	private final boolean valid;
	private final String reason;


	private ExtractionConfigStatus(boolean isValid, String reason)
	{
		this.valid = isValid;
		this.reason = reason;
	}


	public static ExtractionConfigStatus createValid()
	{
		return new ExtractionConfigStatus(true, "");
	}


	public static ExtractionConfigStatus createInvalid(String reason)
	{
		return new ExtractionConfigStatus(false, reason);
	}


	public boolean isValid()
	{
		return valid;
	}


	public String getReason()
	{
		return reason;
	}


	@Override
	public String toString()
	{
		return "ExtractionConfigStatus [mValid=" + valid + ", mReason=" + reason + "]";
	}
}
