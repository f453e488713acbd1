/*
 * Speed-limit settings: limiting starts off, with a rate of 2 URL requests per second ready for
 * when it is switched on.
 */
package seo.spider.config;

import java.io.Serializable;

/**
 *
 * A simple class to store spider config information about speed performance
 *
 */
public class SpiderPerformanceConfig implements Serializable
{

	private static final long serialVersionUID = 1L;

	private boolean mLimitPerformance;

	/**
	 * A double, so fractional rates such as 0.5 (one request every two seconds) can be stored.
	 */
	private double mUrlRequestsPerSecond;


	public SpiderPerformanceConfig()
	{
		mLimitPerformance = false;
		mUrlRequestsPerSecond = 2;
	}


	public boolean getLimitPerformance()
	{
		return mLimitPerformance;
	}


	public void setLimitPerformance(boolean limit)
	{
		mLimitPerformance = limit;
	}


	public double getUrlRequestsPerSecond()
	{
		return mUrlRequestsPerSecond;
	}


	public void setUrlRequestsPerSecond(double requestsPerSecond)
	{
		// No range check; zero or negative values are stored as given.
		mUrlRequestsPerSecond = requestsPerSecond;
	}


	@Override
	public String toString()
	{
		return "SpiderPerformanceConfig [mLimitPerformance=" + mLimitPerformance + ", mUrlRequestsPerSecond="
			+ mUrlRequestsPerSecond + "]";
	}
}
