/*
 * Receives callbacks from the Search Console service and re-posts each one as a task on the
 * executor, so the listener always runs on the executor thread. skipNextResponse lets a state drop
 * the one response that is still in flight.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.model.ApiDataRow;

import java.util.List;
import java.util.concurrent.ExecutorService;

import seo.spider.google.searchconsole.service.SearchConsoleCallback;

public class ResponseDispatcher implements SearchConsoleCallback
{

	private final ExecutorService executor;
	/**
	 * The manager, whose onRows and onError feed the current state.
	 */
	final SearchConsoleCallback listener;
	/**
	 * Read and reset only by response tasks on the executor. A single flag covers one pending
	 * response.
	 */
	boolean skipping = false;

	ResponseDispatcher(ExecutorService executor, SearchConsoleCallback listener)
	{
		this.executor = executor;
		this.listener = listener;
	}

	public void skipNextResponse()
	{
		this.skipping = true;
	}

	@Override
	public void onRows(List<ApiDataRow> rows)
	{
		executor.execute(new SuccessResponseTask(this, rows));
	}

	@Override
	public void onError(String error)
	{
		executor.execute(new FailureResponseTask(this, error));
	}
}
