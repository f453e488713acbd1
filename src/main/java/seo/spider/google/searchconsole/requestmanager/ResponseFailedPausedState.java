/*
 * State entered when a request failed while paused. The error is kept until resume. At that point
 * it is reported through endWithFailure unless the config has changed, in which case a fresh
 * request is sent instead.
 */
package seo.spider.google.searchconsole.requestmanager;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;

public class ResponseFailedPausedState extends RequestState
{

	private final RequestContext requestContext;
	private final String error;

	public ResponseFailedPausedState(StateContext context, RequestContext requestContext, String error)
	{
		super("GSCRequestMgrServiceResponseFailedPausedState", context);
		this.requestContext = requestContext;
		this.error = error;
	}

	@Override
	public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config,
		GSCApiRequestObserver output)
	{
		if (requestContext.isConfigChanged(accountConfig, config))
		{
			RequestContext ctx = new RequestContext(this.requestContext.getSearchConsole(), config, accountConfig, output);
			publishData(ctx);
			context.changeState(new AwaitingResponseState(context, ctx));
		}
		else
		{
			// With the same config, the stored error is reported and the machine returns to
			// AuthorisedState.
			endWithFailure(requestContext, error);
		}
	}

	@Override
	public void clearGscData()
	{
		context.changeState(new AuthorisedState(context, requestContext.getSearchConsole()));
	}

}
