/*
 * Checked exception carrying a details string, which toString returns alone. getMessage stays
 * null, since details never reach the superclass.
 */
package seo.spider.spider;

public class UnsupportedProjectVersionException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final String mDetails;

	public UnsupportedProjectVersionException(String details)
	{
		mDetails = details;
	}

	@Override
	public String toString()
	{
		return mDetails;
	}
}
