/*
 * Holds two user-agent strings, a general one and a robots one, both seeded from BuildInfo
 * defaults and replaceable through setters.
 */
package seo.spider.config;

import java.io.Serializable;

import seo.spider.util.BuildInfo;

public class SpiderUserAgentConfig implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String mUserAgent;

	private String mRobotsUserAgent;


	/**
	 * Default constructor, initialises config to defaults
	 */
	public SpiderUserAgentConfig()
	{
		// Defaults are read only here; a deserialized instance keeps its stored values because
		// Java does not run this constructor when deserializing a Serializable class.
		mUserAgent = BuildInfo.getDefaultUserAgent();
		mRobotsUserAgent = BuildInfo.getDefaultRobotsUserAgent();
	}


	public void setUserAgent(String userAgent)
	{
		mUserAgent = userAgent;
	}


	public void setRobotsUserAgent(String robotsUserAgent)
	{
		mRobotsUserAgent = robotsUserAgent;
	}


	public String getUserAgent()
	{
		return mUserAgent;
	}


	public String getRobotsUserAgent()
	{
		return mRobotsUserAgent;
	}


	@Override
	public String toString()
	{
		return "SpiderUserAgentConfig [mUserAgent=" + mUserAgent + ", mRobotsUserAgent=" + mRobotsUserAgent + "]";
	}

}
