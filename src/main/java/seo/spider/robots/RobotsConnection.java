/*
 * Thin wrapper over FileFetcher for robots.txt; the connection is exposed even when the fetch was
 * not successful, so callers can still read its status code.
 */
package seo.spider.robots;

import java.net.HttpURLConnection;
import java.net.URL;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.HstsHandler;

import uk.co.mivotor.seospider.network.FileFetcher;

class RobotsConnection
{
	private final FileFetcher fetcher;

	RobotsConnection( URL pUrl, SpiderConfig config, HstsHandler hstsHandler)
	{
		String fileName = "robots.txt";
		fetcher = new FileFetcher( pUrl, fileName, config, hstsHandler);
	}

	public boolean isConnected()
	{
		return fetcher.isSuccessful();
	}

	public HttpURLConnection getConnection() {
		return fetcher.getConnection();
	}
}
