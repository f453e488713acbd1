/*
 * State that holds an authorised console with no request in flight. Both getData and resume start
 * a brand-new request, while pause and clear are silently ignored.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.SearchConsole;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;

public class AuthorisedState extends RequestState
{

	private final SearchConsole console;

	public AuthorisedState(StateContext context, SearchConsole console)
	{
		super("GSCRequestMgrAuthorisedState", context);
		this.console = console;
	}

	@Override
	public void deAuthorize()
	{
		context.changeState(new NotAuthorisedState(context));
	}

	@Override
	public void getData(GSCAccountConfig accountConfig, SpiderGSCConfig config, GSCApiRequestObserver output)
	{
		requestData(accountConfig, config, output);
	}

	@Override
	public void pauseGetData()
	{
	}

	@Override
	public void clearGscData()
	{
	}

	@Override
	public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config,
		GSCApiRequestObserver output)
	{
		requestData(accountConfig, config, output);
	}

	private void requestData(GSCAccountConfig accountConfig, SpiderGSCConfig config, GSCApiRequestObserver output)
	{
		// Always a fresh context, so a resume here starts again from the first row.
		RequestContext requestContext = new RequestContext(console, config, accountConfig, output);
		// The request goes out before the state change. Its response is queued on the same
		// single-thread executor, so it is handled only after AwaitingResponseState is current.
		publishData(requestContext);
		context.changeState(new AwaitingResponseState(context, requestContext));
	}

}
