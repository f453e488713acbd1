/*
 * Immutable pair of a queued spider URL and an encoded root URL string. toString prints both for
 * logging.
 */
package seo.spider.spider;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class CrawlQueueItem
{
	private final MemorySpiderUrl spiderUrl;

	private final String encodedRootUrl;

	public CrawlQueueItem(MemorySpiderUrl spiderURL, String rootURL)
	{
		this.spiderUrl = spiderURL;
		this.encodedRootUrl = rootURL;
	}

	public MemorySpiderUrl getSpiderUrl()
	{
		return spiderUrl;
	}

	public String getEncodedRootUrl()
	{
		return encodedRootUrl;
	}

	@Override
	public String toString()
	{
		// Calls a method on spiderUrl, so a null spider URL throws NullPointerException here.
		return "QueuedURLData [" + "mSpiderURL." + "getEncodedUrl() =" + spiderUrl.getEncodedUrl() + ", mEncodedRootUrl=" + encodedRootUrl + "]";
	}
}
