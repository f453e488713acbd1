/*
 * Holds the current RequestState and forwards every controller command and every service callback
 * to it. It also acts as the StateContext, supplying the client, dispatcher and storage. create
 * builds one single-thread executor, which the asynchronous wrapper uses to run commands and the
 * ResponseDispatcher uses to deliver responses. As a result, all reads and writes of the state
 * happen on that one thread. The manager starts in NotAuthorisedState.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.SearchConsole;
import com.google.api.services.searchconsole.v1.model.ApiDataRow;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.searchconsole.service.SearchConsoleCallback;
import seo.spider.google.searchconsole.service.SearchConsoleService;
import seo.spider.google.searchconsole.service.SearchConsoleServiceFactory;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class SearchConsoleRequestManager
	implements
		RequestController,
		StateContext,
		SearchConsoleCallback
{

	private static final Logger LOGGER = LogManager.getLogger(SearchConsoleRequestManager.class.getName());
	private final ResponseDispatcher dispatcher;
	/**
	 * Called on every getStorage, so each response page uses whatever storage is current at that
	 * moment.
	 */
	private final Supplier<StorageContext> stateSupplier;
	private RequestState state;
	/**
	 * The observer passed to getData and resume. It stays null until setObserver runs.
	 */
	private GSCApiRequestObserver observer;
	/**
	 * Set by authorize and null before that. publishData depends on it.
	 */
	private SearchConsoleService client;

	private SearchConsoleRequestManager(ExecutorService executor, Supplier<StorageContext> stateSupplier)
	{
		this.dispatcher = new ResponseDispatcher(executor, this);
		this.stateSupplier = stateSupplier;
		this.state = new NotAuthorisedState(this);
	}

	/**
	 * Callers only ever get the asynchronous wrapper, so every command goes through the shared
	 * executor.
	 */
	public static RequestController create(Supplier<StorageContext> stateSupplier)
	{
		ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("GSCRequestMgr"));
		SearchConsoleRequestManager manager = new SearchConsoleRequestManager(executor, stateSupplier);
		return new AsyncRequestController(manager, executor);
	}

	@Override
	public void setObserver(GSCApiRequestObserver results)
	{
		this.observer = results;
	}

	@Override
	public void authorize(SearchConsole console)
	{
		LOGGER.info("GSCRequestMgr.authorized");
		// The client is replaced on every authorize, even when the current state ignores the event
		// and only logs a warning.
		this.client = SearchConsoleServiceFactory.create(console);
		state.authorize(console);
	}

	@Override
	public void deAuthorize()
	{
		LOGGER.info("GSCRequestMgr.deAuthorize");
		state.deAuthorize();
	}

	@Override
	public void startRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config)
	{
		LOGGER.info("GSCRequestMgr.startRequestingGscData");
		state.getData(accountConfig, config, observer);
	}

	@Override
	public void pauseRequestingGscData()
	{
		LOGGER.info("GSCRequestMgr.pauseRequestingGscData");
		state.pauseGetData();
	}

	@Override
	public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config)
	{
		LOGGER.info("GSCRequestMgr.resumeRequestingGscData");
		state.resumeRequestingGscData(accountConfig, config, observer);
	}

	@Override
	public void clearGscData()
	{
		LOGGER.info("GSCRequestMgr.clearGscData");
		state.clearGscData();
	}

	@Override
	public void spiderComplete()
	{
		LOGGER.info("GSCRequestMgr.spiderComplete");
		state.spiderComplete();
	}

	@Override
	public boolean isAwaitingResponse()
	{
		return state.isAwaitingResponse();
	}

	@Override
	public void changeState(RequestState newState)
	{
		// The old state's onExit runs before the new state's onEnter. Both hooks are empty in the
		// base class.
		LOGGER.info("Changing state from " + state.getName() + " to " + newState.getName());
		state.onExit();
		this.state = newState;
		state.onEnter();
	}

	@Override
	public SearchConsoleService getClient()
	{
		return this.client;
	}

	@Override
	public ResponseDispatcher getDispatcher()
	{
		return this.dispatcher;
	}

	@Override
	public StorageContext getStorage()
	{
		return stateSupplier.get();
	}

	@Override
	public void onRows(List<ApiDataRow> rows)
	{
		// Reached from the dispatcher's task on the executor thread, after the skip check.
		state.handleGscServiceSuccessResponse(rows);
	}

	@Override
	public void onError(String error)
	{
		state.handleGscServiceFailureResponse(error);
	}

}
