/*
 * Wraps a controller so that each command runs later as a task on the executor, and every call
 * returns before its command has run. With the single-thread executor built by create, commands
 * run one at a time in the order they were submitted. The same thread also runs response tasks, so
 * commands and responses never overlap.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.SearchConsole;

import java.util.concurrent.ExecutorService;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;

public class AsyncRequestController implements RequestController
{

	private final ExecutorService executor;
	private final RequestController controller;

	/**
	 * Package-private, so instances come from SearchConsoleRequestManager.create.
	 */
	AsyncRequestController(RequestController controller, ExecutorService executorService)
	{
		this.controller = controller;
		this.executor = executorService;
	}

	@Override
	public void setObserver(final GSCApiRequestObserver results)
	{
		// Even the observer is set on the executor, so any command queued after this call
		// sees them.
		executor.execute(() -> controller.setObserver(results));
	}

	@Override
	public void authorize(final SearchConsole searchConsole)
	{
		executor.execute(() -> controller.authorize(searchConsole));
	}

	@Override
	public void deAuthorize()
	{
		executor.execute(controller::deAuthorize);
	}

	@Override
	public void startRequestingGscData(final GSCAccountConfig gscAccountConfig, final SpiderGSCConfig gscConfig)
	{
		executor.execute(() -> controller.startRequestingGscData(gscAccountConfig, gscConfig));
	}

	@Override
	public void pauseRequestingGscData()
	{
		executor.execute(controller::pauseRequestingGscData);
	}

	@Override
	public void resumeRequestingGscData(final GSCAccountConfig gscAccountConfig, final SpiderGSCConfig gscConfig)
	{
		executor.execute(() -> controller.resumeRequestingGscData(gscAccountConfig, gscConfig));
	}

	@Override
	public void clearGscData()
	{
		executor.execute(controller::clearGscData);
	}

	@Override
	public void spiderComplete()
	{
		executor.execute(controller::spiderComplete);
	}

	@Override
	public boolean isAwaitingResponse()
	{
		// Not queued. It reads the current state directly on the caller's thread, so it does not
		// account for commands still waiting in the executor.
		return controller.isAwaitingResponse();
	}

}
