/*
 * Fetches robots.txt, or parses given text, and wraps it in a HostRobots that checks URLs against
 * a fixed order of user-agent names.
 */
package seo.spider.robots;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderUserAgentConfig;
import seo.spider.spider.HstsHandler;

import seo.spider.util.BuildInfo;

// Builds the per-host robots.txt checker for the configured user agent.
public class RobotsTester
{
	public static HostRobots load( URL pUrl, SpiderConfig config, HstsHandler hstsHandler) {
		RobotsFetcher fetcher = RobotsFetcher.load( pUrl, config, hstsHandler);
		return buildHostRobots( fetcher, config.getUserAgentConfig() );
	}

	public static HostRobots loadFromString( String robotsContent, URL robotsUrl, SpiderUserAgentConfig userAgentConfig) {
		RobotsFetcher fetcher = RobotsFetcher.create( robotsContent, robotsUrl );
		return buildHostRobots( fetcher, userAgentConfig );
	}

	/**
	 * The priority order is the configured agent, then "GoogleBot" only when that agent equals
	 * BuildInfo.getAppName(), then the "*" group. Any other configured agent without its own group
	 * falls straight to "*".
	 */
	private static HostRobots buildHostRobots(RobotsFetcher fetcher, SpiderUserAgentConfig uaConfig) {
		List<String> possibleNames = new LinkedList<>();
		possibleNames.add( uaConfig.getRobotsUserAgent() );
		if( uaConfig.getRobotsUserAgent().equals( BuildInfo.getAppName() ) )
		{
			possibleNames.add( "GoogleBot" );
		}
		possibleNames.add( "*" );

		return new HostRobots( fetcher, possibleNames );
	}
}
