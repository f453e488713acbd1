/*
 * State after all pages have been delivered. It keeps the console so that spiderComplete or
 * clearGscData can return to AuthorisedState, ready for a new request. Pause and resume are
 * ignored here, and deAuthorize drops the console.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.SearchConsole;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;

public class FinishedState extends RequestState
{

	private final SearchConsole console;

	public FinishedState(StateContext context, SearchConsole console)
	{
		super("GSCRequestMgrFinishedState", context);
		this.console = console;
	}

	@Override
	public void deAuthorize()
	{
		context.changeState(new NotAuthorisedState(context));
	}

	@Override
	public void pauseGetData()
	{
	}

	@Override
	public void resumeRequestingGscData(GSCAccountConfig gscAccountConfig, SpiderGSCConfig gscConfig,
		GSCApiRequestObserver results)
	{
	}

	@Override
	public void spiderComplete()
	{
		// Returning to AuthorisedState, rather than staying here, is what lets the next getData be
		// accepted.
		context.changeState(new AuthorisedState(context, console));
	}

	@Override
	public void clearGscData()
	{
		context.changeState(new AuthorisedState(context, console));
	}

}
