/*
 * Decides whether a resource URL may be loaded and gives the answer to the listener.
 */
package seo.spider.spider;

public interface SpiderDelegate
{
	void decideResourceLoad(String url, ResourceLoadListener listener);
}
