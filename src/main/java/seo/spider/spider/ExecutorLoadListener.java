/*
 * Adapts robots load answers to CrawlEventHandler calls: an allowed answer becomes onTaskComplete
 * and a blocked answer becomes onTaskSkipped. Each call is submitted as a task to the given
 * executor rather than run on the calling thread.
 */
package seo.spider.spider;

import java.util.concurrent.ExecutorService;

import seo.spider.robots.LoadListener;
import seo.spider.robots.CrawlResult;

public class ExecutorLoadListener implements LoadListener
{
	private final ExecutorService executor;
	private final CrawlEventHandler listener;

	public ExecutorLoadListener(ExecutorService executor, CrawlEventHandler listener)
	{
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public void onAllowed(CrawlResult answer)
	{
		executor.execute(() -> listener.onTaskComplete(answer));
	}

	@Override
	public void onBlocked(CrawlResult answer)
	{
		executor.execute(() -> listener.onTaskSkipped(answer));
	}
}
