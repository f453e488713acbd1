/*
 * Initial state, and the state after deAuthorize. Only authorize moves on, to AuthorisedState. The
 * data commands are silently ignored instead of warning, and deAuthorize keeps the base class's
 * warning.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.SearchConsole;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;

public class NotAuthorisedState extends RequestState
{

	public NotAuthorisedState(StateContext context)
	{
		super("GSCRequestMgrNotAuthorisedState", context);
	}

	@Override
	public void authorize(SearchConsole console)
	{
		// The console is kept in the new state and used to build every later request context.
		context.changeState(new AuthorisedState(context, console));
	}

	@Override
	public void getData(GSCAccountConfig accountConfig, SpiderGSCConfig config, GSCApiRequestObserver output)
	{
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
	public void clearGscData()
	{
	}

	@Override
	public void spiderComplete()
	{
	}

}
