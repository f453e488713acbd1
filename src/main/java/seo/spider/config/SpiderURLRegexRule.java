/*
 * A mutable, serializable pair of a regex and its replacement string, stored as given without
 * compiling or checking the pattern.
 */
package seo.spider.config;

import java.io.Serializable;

public class SpiderURLRegexRule implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String mRegex;

	private String mReplace;


	public SpiderURLRegexRule(String regex, String replace)
	{
		this.mRegex = regex;
		this.mReplace = replace;
	}


	public String getRegex()
	{
		return mRegex;
	}


	public void setRegex(String regex)
	{
		this.mRegex = regex;
	}


	public String getReplace()
	{
		return mReplace;
	}


	public void setReplace(String replace)
	{
		this.mReplace = replace;
	}


	@Override
	public String toString()
	{
		return "SpiderURLRegexRule [mRegex=" + mRegex + ", mReplace=" + mReplace + "]";
	}
}
