/*
 * Immutable snapshot of two crawl rates in URLs per second, an average and a current one, which
 * toString prints with two decimals.
 */
package seo.spider.spider;

import java.io.Serializable;

import uk.co.mivotor.utils.utils.NumberFormat;

public class SpiderPerformance implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both rates are stored exactly as passed in; this class does no calculation on them.
	 */
	private final double mAverageUrlsPerSecond;
	private final double mCurrentUrlsPerSecond;

	public SpiderPerformance(double averageUrlsPerSecond, double currentUrlsPerSecond)
	{
		mAverageUrlsPerSecond = averageUrlsPerSecond;
		mCurrentUrlsPerSecond = currentUrlsPerSecond;
	}

	public double getAverageUrlsPerSecond()
	{
		return mAverageUrlsPerSecond;
	}

	public double getCurrentUrlsPerSecond()
	{
		return mCurrentUrlsPerSecond;
	}

	@Override
	public String toString()
	{
		return "SpiderPerformance [mAverageUrlsPerSecond=" + NumberFormat.TWO_DEC.format(mAverageUrlsPerSecond) + ", mCurrentUrlsPerSecond="
				+ NumberFormat.TWO_DEC.format(mCurrentUrlsPerSecond) + "]";
	}
}
