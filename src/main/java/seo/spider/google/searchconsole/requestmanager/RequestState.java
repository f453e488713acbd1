/*
 * Base class for the states of the state machine that fetches Search Console data. Every event
 * method by default only logs a warning, so each subclass overrides just the events that mean
 * something in its state. The protected helpers are shared by the states: publishData sends the
 * current page request, completeRequest delivers the results and moves to FinishedState, and
 * endWithFailure reports the error and falls back to AuthorisedState. Every transition goes
 * through the shared context's changeState.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.SearchConsole;
import com.google.api.services.searchconsole.v1.model.ApiDataRow;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;
import uk.co.mivotor.utils.utils.Progress;

public abstract class RequestState
{

	private static final Logger LOGGER = LogManager.getLogger(RequestState.class);
	private final String stateName;
	/**
	 * The manager that owns the current state, handed to every new state so it can switch states
	 * and reach the client, dispatcher and storage.
	 */
	protected StateContext context;

	public RequestState(String stateName, StateContext context)
	{
		this.stateName = stateName;
		this.context = context;
	}

	public String getName()
	{
		return stateName;
	}

	public void onEnter()
	{
	}

	public void onExit()
	{
	}

	public void authorize(SearchConsole searchConsole)
	{
		LOGGER.warn("Invalid event: authorize in state: " + getName());
	}

	public void deAuthorize()
	{
		LOGGER.warn("Invalid event: deAuthorize in state: " + getName());
	}

	public void getData(GSCAccountConfig gscAccountConfig, SpiderGSCConfig gscConfig, GSCApiRequestObserver results)
	{
		LOGGER.warn("Invalid event: getData in state: " + getName());
	}

	public void pauseGetData()
	{
		LOGGER.warn("Invalid event: pauseGetData in state: " + getName());
	}

	public void resumeRequestingGscData(GSCAccountConfig gscAccountConfig, SpiderGSCConfig gscConfig,
		GSCApiRequestObserver results)
	{
		LOGGER.warn("Invalid event: resumeRequestingGscData in state: " + getName());
	}

	public void clearGscData()
	{
		LOGGER.warn("Invalid event: clearGscData in state: " + getName());
	}

	public void spiderComplete()
	{
		LOGGER.warn("Invalid event: spiderComplete in state: " + getName());
	}

	public boolean isAwaitingResponse()
	{
		// Only AwaitingResponseState overrides this to return true.
		return false;
	}

	public void handleGscServiceSuccessResponse(List<ApiDataRow> responseRows)
	{
		LOGGER.warn("Invalid event: handleGscServiceSuccessResponse in state: " + getName());
	}

	public void handleGscServiceFailureResponse(String error)
	{
		LOGGER.warn("Invalid event: handleGscServiceFailureResponse in state: " + getName());
	}

	protected void publishData(RequestContext requestContext)
	{
		// The reply does not come back here; it arrives later through the dispatcher's onRows or
		// onError.
		context.getClient().sendRequest(requestContext.getRequest(), context.getDispatcher());
	}

	protected void completeRequest(RequestContext requestContext)
	{
		LOGGER.info("Got GSC data with " + NumberFormat.getInstance().format(requestContext.getTotalResults()) + " rows");
		// Progress is set to 1.0 before the results are handed over, and the state only changes
		// after the observer has them.
		requestContext.getOutput().reportProgress(new Progress(1.0f, "GSC"));
		requestContext.getOutput().onResults(requestContext.getResults());
		context.changeState(new FinishedState(context, requestContext.getSearchConsole()));
	}

	protected void endWithFailure(RequestContext requestContext, String error)
	{
		// The observer gets an empty list, so any rows already collected in the request context
		// are not passed on.
		requestContext.getOutput().onResult(Collections.emptyList(), error);
		// Returning to AuthorisedState with the same console lets a later getData start a fresh
		// request.
		context.changeState(new AuthorisedState(context, requestContext.getSearchConsole()));
	}

}
