package seo.spider.robots;

import java.net.MalformedURLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlUtils;

/**
 * Answers URL checks for one host using the single rule group chosen at construction from a
 * priority list of user-agent names; sitemap lookups go straight to the parsed file.
 */
public class HostRobots
{
	private static final Logger logger = LogManager.getLogger( HostRobots.class.getName() );

	private final RobotsFetcher robotsTxt;
	/**
	 * Stays null when no listed name has a group, and every check is then allowed.
	 */
	private UserAgentRules robot = null;

	public HostRobots( RobotsFetcher pRobotsTxt, List<String> pPossibleUserAgentNames)
	{
		robotsTxt = pRobotsTxt;
		selectRobot( pPossibleUserAgentNames );
	}

	public CrawlResult checkUrl( String pUrl, boolean pForce )
	{
		CrawlResult answer = CrawlResult.allowedWithReason( "No Matching User-Agent" );

		if( robot != null )
		{
			try
			{
				// pForce picks UrlUtils.forceEscapedFragment over toEscapedFragmentUrl; a
				// MalformedURLException from either leaves the default allowed answer.
				String urlToCheck = ( pForce ) ? UrlUtils.forceEscapedFragment( pUrl ) : UrlUtils.toEscapedFragmentUrl( pUrl );
				answer = robot.checkUrl( urlToCheck );
			}
			catch( final Exception e ) // UrlUtils throws the MalformedURLException undeclared
			{
				logger.warn( "Failed to create url for robots.txt comparison from url: " + pUrl, e );
			}
		}

		return answer;
	}

	public List<String> getSitemaps()
	{
		return robotsTxt.getSitemaps();
	}

	private void selectRobot( final List<String> pPossibleNames )
	{
		// The first name with a matching group wins
		for( final String potentialName : pPossibleNames )
		{
			robot = robotsTxt.findGroup( potentialName );

			if( robot != null )
			{
				break;
			}
		}
	}

}
