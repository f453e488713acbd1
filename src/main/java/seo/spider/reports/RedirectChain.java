/*
 * Holds one chain: its redirect count, its list of values and whether it loops. The list is stored
 * and returned as the same reference, so changes a caller makes show in the chain.
 */
package seo.spider.reports;

import java.util.List;

public class RedirectChain
{
	private final int redirectCount;

	private final List<Object> values;

	private final boolean isLoop;

	public RedirectChain(int redirectCount, List<Object> values, boolean isLoop)
	{
		this.redirectCount = redirectCount;
		this.values = values;
		this.isLoop = isLoop;
	}

	public int getRedirectCount()
	{
		return redirectCount;
	}

	public boolean isLoop()
	{
		return isLoop;
	}

	public List<Object> getValues()
	{
		return values;
	}

	@Override
	public String toString()
	{
		return "RedirectChain [mRedirects=" + redirectCount + ", mValues=" + values + ", mIsLoop=" + isLoop + "]";
	}

}
