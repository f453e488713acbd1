/*
 * Holds a logged-in site and a cookie domain together with a map from header names to lists of
 * values.
 */
package seo.spider.config;

import java.util.List;
import java.util.Map;

public class AuthCookie
{

	private final String loggedInSite;
	private final String cookieDomain;
	private final Map<String, List<String>> headers;


	public AuthCookie(String loggedInSite, String cookieDomain, Map<String, List<String>> headers)
	{
		this.loggedInSite = loggedInSite;
		this.cookieDomain = cookieDomain;
		// The map is stored and returned exactly as passed, so changes made through either
		// reference show up here.
		this.headers = headers;
	}


	public String getLoggedInSite()
	{
		return loggedInSite;
	}


	public String getCookieDomain()
	{
		return cookieDomain;
	}


	public Map<String, List<String>> getHeaders()
	{
		return headers;
	}


	@Override
	public String toString()
	{
		return "AuthCookie[mLoggedInSite=" + loggedInSite + ", mCookieDomain=" + cookieDomain + ", mHeaders="
			+ headers + "]";
	}
}
