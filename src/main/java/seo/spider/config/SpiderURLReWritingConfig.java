/*
 * URL rewriting settings: a lowercase flag, an ordered list of regex rules, a list of parameter
 * names to remove, and a flag to remove every parameter.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SpiderURLReWritingConfig implements Serializable
{

	private static final long serialVersionUID = 1L;

	private boolean mConvertToLowercase;

	/**
	 * Has no setter; callers add, remove and reorder rules through the live list returned by
	 * getRegexRules.
	 */
	private List<SpiderURLRegexRule> mRegexRules;

	private List<String> mRemoveeParameters;

	private boolean mRemoveAllParameters = false;

	public SpiderURLReWritingConfig()
	{
		mConvertToLowercase = false;
		mRegexRules = new LinkedList<>();
		mRemoveeParameters = new LinkedList<>();
	}


	public void setConvertToLowercase(boolean convert)
	{
		mConvertToLowercase = convert;
	}


	public boolean getConvertToLowercase()
	{
		return mConvertToLowercase;
	}


	public List<SpiderURLRegexRule> getRegexRules()
	{
		return mRegexRules;
	}


	public void setRemoveParameters(List<String> parameters)
	{
		// Clears, then adds each name trimmed: [" utm ", "id"] becomes ["utm", "id"]. A null
		// element throws after the list has already been cleared.
		mRemoveeParameters.clear();
		parameters.forEach(str -> mRemoveeParameters.add(str.trim()));
	}


	public List<String> getRemoveParameters()
	{
		// A read-only view of the live list, so it reflects later calls to setRemoveParameters.
		return Collections.unmodifiableList(mRemoveeParameters);
	}


	public void setRemoveAllParameters(boolean remove)
	{
		mRemoveAllParameters = remove;
	}


	public boolean getRemoveAllParameters()
	{
		return mRemoveAllParameters;
	}


	@Override
	public String toString()
	{
		// Each rule and each parameter goes on its own line, using the platform's line separator.
		String ls = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("SpiderURLReWritingConfig [");
		sb.append(ls);
		sb.append("mConvertToLowercase=");
		sb.append(mConvertToLowercase);
		sb.append(ls);
		sb.append("mRegexRules=");
		for (SpiderURLRegexRule rule : mRegexRules)
		{
			sb.append(ls);
			sb.append(rule);
		}

		sb.append(ls);
		sb.append("mRemoveParameters=");
		for (String param : mRemoveeParameters)
		{
			sb.append(ls);
			sb.append(param);
		}

		sb.append(ls);
		sb.append("mRemoveAllParameters=");
		sb.append(mRemoveAllParameters);

		sb.append("]");
		return sb.toString();
	}
}
