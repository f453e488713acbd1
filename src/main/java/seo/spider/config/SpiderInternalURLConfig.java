/*
 * Decides which URLs count as internal by matching them against a newline-separated list of
 * regular expressions. It also keeps a separate newline-separated list of literal URLs to force
 * internal, plus subdomain and start-folder flags. setRawInternalString keeps the raw text and
 * rebuilds the trimmed pattern list. isInternalUrl and findMatchingRegex test a URL against that
 * list in order and drop patterns that fail to compile. The literal URL text is stored raw and
 * only validated and expanded when getUrlsToConsiderInternal is called.
 */
package seo.spider.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.StreamUtils;

public class SpiderInternalURLConfig implements Serializable
{
	private static final Logger	logger				= LogManager.getLogger(SpiderInternalURLConfig.class.getName());

	private static final long	serialVersionUID		= 1L;

	private boolean				mSearchAllSubdomains	= false;

	private String				mRawInternalString		= "";
	/**
	 * This is the parsed form of mRawInternalString. The two drift apart once findMatchingRegex
	 * removes an invalid pattern, because the raw text still contains it.
	 */
	private List<String>		mInternalRegexes		= new LinkedList<>();

	private boolean				mCrawlOutsideStartFolder = false;
	
	private String				mRawUrlsToConsiderInternalString = "";

	public String getRawInternalString()
	{
		return mRawInternalString;
	}

	/**
	 * This method and isInternalUrl are synchronized, so a URL test made through isInternalUrl
	 * never sees the list half rebuilt. A direct call to findMatchingRegex does not take that
	 * lock.
	 */
	public synchronized void setRawInternalString(String pInternalUrlRegexes)
	{
		mRawInternalString = pInternalUrlRegexes;

		mInternalRegexes.clear();

		// The split is on "\n" only, but trim then strips a trailing "\r", so text with Windows
		// line endings still yields clean patterns. Blank lines are dropped, so no stored pattern
		// is empty.
		String[] tSplitArray = pInternalUrlRegexes.split("\n");

		for (String line : tSplitArray)
		{
			line = line.trim();

			if (line.length() > 0)
				mInternalRegexes.add(line);
		}
	}

	public synchronized boolean isInternalUrl(String pUrl)
	{
		return !findMatchingRegex(pUrl).isEmpty();
	}

	/**
	 * Find matching regex and return it
	 * If no matching regex return empty string
	 * invalid regexes discarded
	 * @param pUrl the URL to match
	 * @return the first matching regex, or an empty string
	 */
	public String findMatchingRegex(String pUrl)
	{
		// Track regexes which throw an exception as they need to be removed from the list of excludes
		List<String> tInvalidRegexes = new ArrayList<>();
		for (String regex : mInternalRegexes)
		{
			try
			{
				if (pUrl.matches(regex))
				{
					return regex;
				}
			}
			catch (PatternSyntaxException e) // catch e.g. bad backreference errors
			{
				// Only PatternSyntaxException is caught, and other exceptions propagate. Invalid
				// patterns are removed only when no pattern matched. If a later pattern matches,
				// the method returns before removal, and the bad one is logged again on the next
				// call.
				tInvalidRegexes.add(regex);
				logger.warn("Invalid exclude provided '" + regex + "' ignoring, reason: " + e.toString(), e);
			}
		}
		mInternalRegexes.removeAll(tInvalidRegexes);
		// An empty string means no match, which isInternalUrl relies on. A real pattern can never
		// be empty, because blank lines are skipped when parsing.
		return "";
	}
	
	
	public void setSearchAllSubdomains(boolean pStatus)
	{
		mSearchAllSubdomains = pStatus;
	}

	public boolean isSearchAllSubdomains()
	{
		return mSearchAllSubdomains;
	}

	public boolean isCrawlOutsideStartFolder()
	{
		return mCrawlOutsideStartFolder;
	}

	public void setCrawlOutsideStartFolder(boolean pCrawlOutsideStartFolder)
	{
		this.mCrawlOutsideStartFolder = pCrawlOutsideStartFolder;
	}

	public void setRawUrlsToConsiderInternalString(String pRawUrlsToConsiderInternalString)
	{
		mRawUrlsToConsiderInternalString = pRawUrlsToConsiderInternalString;
	}

	/**
	 * Returns a list of Urls that should be forced internal.
	 * Guaranteed to be a valid list of trimmed, non-empty URLs, 
	 * with a protocol added when missing.
	 * See {@link URLUtil#isValidUrl} for URL validity
	 * Will return empty list if unvalidated URL list is invalid
	 * 
	 * @return list of urls that should always be considered internal, or an empty list if invalid 
	 */
	public List<String> getUrlsToConsiderInternal()
	{
		// Validation covers the whole list, so a single bad line empties the result. For example,
		// "a.com/\nb.com" returns an empty list because b.com lacks a trailing slash. Valid lines
		// gain a protocol when they lack one.
		if(validateUrlList(mRawUrlsToConsiderInternalString).isTrue())
		{
			return splitNonEmptyLines(mRawUrlsToConsiderInternalString)
					.map(URLUtil::addProtocolIfMissing)
					.collect(Collectors.toList());
		}
		else
		{
			return Collections.emptyList();
		}
	}

	/**
	 * Validate trimmed non-empty URLs as well as valid protocols
	 * See {@link URLUtil#isValidUrl} for URL validity
	 * A protocol is added if missing before the URL is checked.
	 * Each URL must also end with a trailing slash.
	 * 
	 * Provides feedback on incorrect URLs for ease of use 
	 * 
	 * @param pUrlsToConsiderInternalString the url list string
	 * @return boolean result and the reason why (if false) as the second parameter.
	 */
	public BooleanWithReason validateUrlList(String pUrlsToConsiderInternalString)
	{
		List<String> pUrlsToConsiderInternal = splitNonEmptyLines(pUrlsToConsiderInternalString)
				.collect(Collectors.toList());
		List<String> tErrors = new ArrayList<>();

		for ( String pUrlToConsiderInternal : pUrlsToConsiderInternal )
		{
			String trimmedUrl = pUrlToConsiderInternal.trim();
			if ( !trimmedUrl.isEmpty() )
			{
				// The protocol is added only for the validity check. The trailing slash check then
				// runs on the text as typed, and each line yields at most one error, with validity
				// checked first.
				if ( !URLUtil.isValidUrl(URLUtil.addProtocolIfMissing(trimmedUrl)) )
				{
					tErrors.add(trimmedUrl + " is not a valid URL");
				}
				else if ( !trimmedUrl.endsWith("/") )
				{
					tErrors.add("Trailing slash required on " + trimmedUrl);
				}
			}
		}

		// All errors are joined with "\n" into a single reason, such as "Trailing slash required
		// on b.com".
		return tErrors.isEmpty()
				? BooleanWithReason.createTrue()
				: BooleanWithReason.createFalse(String.join("\n", tErrors));
	}

	public String getRawUrlsToConsiderInternalString()
	{
		return mRawUrlsToConsiderInternalString;
	}

	@Override
	public String toString()
	{
		String NEWLINE = System.getProperty("line.separator");
		StringBuilder tStringBuilder = new StringBuilder();
		tStringBuilder.append("SpiderInternalURLConfig [");
		tStringBuilder.append("mSearchAllSubdomains=").append(mSearchAllSubdomains);
		tStringBuilder.append(", mCrawlOutsideStartFolder=").append(mCrawlOutsideStartFolder);
		tStringBuilder.append(", mRawInternalString=").append(NEWLINE).append(mRawInternalString);

		tStringBuilder.append(NEWLINE).append(", mInternalRegexes=");
		for (String line : mInternalRegexes)
		{
			tStringBuilder.append(NEWLINE).append(line);
		}
		tStringBuilder.append(NEWLINE).append("mRawUrlsToConsiderInternalString=").append(mRawUrlsToConsiderInternalString);
		tStringBuilder.append("]");

		return tStringBuilder.toString();
	}

	/**
	 * Turn a {@code String} containing a newline-delimited set of strings, into a non-empty-String
	 * stream.  Each line is trimmed.
	 *
	 * @param pNonEmptyLines the newline-delimited string
	 *
	 * @return the stream of non-empty Strings created from the original String
	 */
	private static Stream<String> splitNonEmptyLines(String pNonEmptyLines) {
		// \R matches any line break sequence, including \n, \r\n and \r, unlike the plain "\n"
		// split used for the regex list.
		return Stream.of(pNonEmptyLines.split("\\R"))
				.map(String::trim)
				.filter(StreamUtils.not(String::isEmpty));
	}

	/**
	 * Defaults the URL list string when it is null after de-serialisation
	 */
	private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
	{
		// Only the URL list text is defaulted here, and it becomes "" when a stored instance has
		// no value for it.
		is.defaultReadObject();

		if(mRawUrlsToConsiderInternalString == null)
		{
			mRawUrlsToConsiderInternalString = "";
		}

	}

}
