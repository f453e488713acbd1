/*
 * Read-only access to a crawl queue's waiting entries and to its active URLs keyed by encoded URL.
 */
package seo.spider.spider;

import java.util.Iterator;
import java.util.Map;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.QueueUrl;

public interface QueueSource
{
	Iterator<QueueUrl> iterateWaiting();

	Map<String, MemorySpiderUrl> getActiveMap();
}
