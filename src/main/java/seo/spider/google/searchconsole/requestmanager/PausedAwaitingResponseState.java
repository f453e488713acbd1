/*
 * Paused while a page request is still in flight. The outcome of that pending response decides
 * which paused state comes next, and a resume decides whether the pending response is still
 * wanted.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.model.ApiDataRow;

import java.util.List;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;

public class PausedAwaitingResponseState extends RequestState
{

	private final RequestContext requestContext;

	public PausedAwaitingResponseState(StateContext context, RequestContext requestContext)
	{
		super("GSCRequestMgrPausedAwaitingGAServiceResponseState", context);
		this.requestContext = requestContext;
	}

	@Override
	public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config,
		GSCApiRequestObserver output)
	{
		RequestContext context = this.requestContext;
		// If the config changed, the old pending response is of no use. It is marked to be skipped
		// and a new request from row zero is sent.
		if (requestContext.isConfigChanged(accountConfig, config))
		{
			context = new RequestContext(this.requestContext.getSearchConsole(), config, accountConfig, output);
			this.context.getDispatcher().skipNextResponse();
			publishData(context);
		}
		// If the config is unchanged, the original response is still in flight and will be handled
		// normally by AwaitingResponseState.
		this.context.changeState(new AwaitingResponseState(this.context, context));
	}

	@Override
	public void handleGscServiceSuccessResponse(List<ApiDataRow> analyticsDataResponse)
	{
		// The rows are not added to the context, so its start row is unchanged and PausedState
		// requests the same page again on resume.
		context.changeState(new PausedState(context, requestContext));
	}

	@Override
	public void handleGscServiceFailureResponse(String error)
	{
		context.changeState(new ResponseFailedPausedState(context, requestContext, error));
	}

	@Override
	public void clearGscData()
	{
		// A response is still pending, so it must be skipped or AuthorisedState would receive it
		// and only log a warning.
		this.context.getDispatcher().skipNextResponse();
		this.context.changeState(new AuthorisedState(this.context, this.requestContext.getSearchConsole()));
	}

}
