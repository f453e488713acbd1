/*
 * Holds the Allow and Disallow patterns of one robots.txt user-agent group and decides whether a
 * URL may be crawled. RobotsFetcher fills it through addAllow and addDisallow while parsing.
 * checkUrl then takes the longest matching pattern from each list and lets the longer one win,
 * with Allow winning ties.
 */
package seo.spider.robots;

import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.urlutil.DisplayURL;

public class UserAgentRules
{
	private static final Logger logger = LogManager.getLogger( UserAgentRules.class.getName() );

	private String mUserAgent = "";
	private List<RobotsLine> mDisallows;
	private List<RobotsLine> mAllows;

	public UserAgentRules( String pUserAgent )
	{
		mUserAgent = pUserAgent;
		mDisallows = new LinkedList<>();
		mAllows = new LinkedList<>();

		logger.debug( () -> "'" + mUserAgent + "'" );
	}

	public String getUserAgent()
	{
		return mUserAgent;
	}

	public boolean hasRules()
	{
		return ( !mDisallows.isEmpty() || !mAllows.isEmpty() );
	}

	public void addDisallow( String pDisallow, int pLineNumber )
	{
		logger.debug( () -> "Adding disallow = '" + pDisallow + "'" );

		// An empty Disallow blocks nothing, so it is stored as Allow "/" instead; that matches any
		// path starting with '/' and still counts as a rule for hasRules.
		if( pDisallow.isEmpty() )
		{
			mAllows.add( new RobotsLine( pLineNumber, "/" ) );
		}
		else
		{
			mDisallows.add( new RobotsLine( pLineNumber, pDisallow ) );
		}
	}

	public void addAllow( String pAllow, int pLineNumber )
	{
		logger.debug( () -> "Adding allow = '" + pAllow + "'" );

		mAllows.add( new RobotsLine( pLineNumber, pAllow ) );
	}

	public CrawlResult checkUrl( String pUrl ) {
		// Both the given URL and the form returned by DisplayURL.makeDisplayUrl are tried, and the
		// longer hit from each pair is kept, so a pattern can match either form.
		String uglyUrl = DisplayURL.makeDisplayUrl( pUrl );
		RobotsLine matchingAllow = pickLonger(findLongestMatch(pUrl, mAllows),   findLongestMatch(uglyUrl, mAllows)   );
		RobotsLine matchingDisallow = pickLonger(findLongestMatch(pUrl, mDisallows),   findLongestMatch(uglyUrl, mDisallows) );
		boolean matchesAllow = ( matchingAllow != null );
		boolean matchesDisallow = ( matchingDisallow != null );

		if ( matchesAllow && matchesDisallow )
		{
			// Equal lengths favour Allow: Allow "/p" and Disallow "/p", both of length 2, give an
			// allowed answer.
			matchesAllow = ( matchingAllow.getPatternLength() >= matchingDisallow.getPatternLength() );
			matchesDisallow = !matchesAllow;
		}

		logger.debug("matchingAllow: " + matchingAllow + ", matchingDisallow: " + matchingDisallow + ", matchesAllow: " + matchesAllow + ", matchesDisallow: " + matchesDisallow );

		CrawlResult answer = null;

		if( matchesDisallow )
		{
			answer = CrawlResult.disallowed( describeMatch( matchingDisallow, false ), matchingDisallow.getPattern(), matchingDisallow.getLineNumber() );
		}
		else
		{
			if( matchesAllow )
			{
				answer = CrawlResult.allowed( describeMatch( matchingAllow, true ), matchingAllow.getPattern(), matchingAllow.getLineNumber() );
			}
			else
			{
				// No pattern matched at all, so the URL is allowed with no line attached.
				answer = CrawlResult.allowedWithReason( "Not Disallowed" );
			}
		}

		CrawlResult finalAnswer = answer;
		logger.debug( () -> "url='" + pUrl + " mUserAgent='" + mUserAgent + "' allowed='" + finalAnswer.isAllowed() + "'" );

		return answer;
	}

	@Override
	public String toString() {
		return "Robot [name = " + mUserAgent + ", disallows=" + mDisallows + "]";
	}

	private RobotsLine findLongestMatch( String pUrl, List<RobotsLine> pRobotLines )
	{
		RobotsLine longestMatch = null;
		int currentLongest = 0;

		for( final RobotsLine line : pRobotLines )
		{
			logger.debug( () -> "Regex matching url='" + pUrl + " with line='" + line.toString() + "'" );

			boolean thisLineMatches = line.matches( pUrl );
			// Strictly greater means the earliest of several equal-length matches is kept, and a
			// zero-length pattern is never chosen.
			if( thisLineMatches && line.getPatternLength() > currentLongest )
			{
				currentLongest = line.getPatternLength();
				longestMatch = line;
			}
		}

		return longestMatch;
	}


	private String describeMatch( RobotsLine pLine, final boolean pAllow )
	{
		final String adj = ( pAllow ) ? "Allowed" : "Blocked";
		final String direction = ( pAllow ) ? "Allow" : "Disallow";
		return adj + " by line " + pLine.getLineNumber() + ": " + direction + ": " + pLine.getPattern();
	}

	private RobotsLine pickLonger(RobotsLine r1, RobotsLine r2) {
		RobotsLine result = r1;
		// r2 replaces r1 when r1 is null or r2 is strictly longer; on equal length r1, the match
		// on the given URL, is kept.
		if (r1 == null || (r1 != null && r2 != null && r2.getPatternLength() > r1.getPatternLength())) {
			result = r2;
		}
		return result;
	}
}
