/*
 * Paused with no request in flight. Resume continues with the same context from its saved start
 * row, or with a fresh context if the config changed. Clear returns to AuthorisedState.
 */
package seo.spider.google.searchconsole.requestmanager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.google.searchconsole.GSCAccountConfig;

import uk.co.mivotor.seospider.api.GSCApiRequestObserver;

public class PausedState extends RequestState
{

	private static final Logger LOGGER = LogManager.getLogger(PausedState.class);

	private final RequestContext requestContext;

	public PausedState(StateContext context, RequestContext requestContext)
	{
		super("GSCRequestMgrPausedState", context);
		this.requestContext = requestContext;
	}

	@Override
	public void resumeRequestingGscData(GSCAccountConfig accountConfig, SpiderGSCConfig config,
		GSCApiRequestObserver output)
	{
		RequestContext ctx = this.requestContext;
		// A changed config discards the collected rows and starts again from row zero.
		if (this.requestContext.isConfigChanged(accountConfig, config))
		{
			ctx = new RequestContext(this.requestContext.getSearchConsole(), config, accountConfig, output);
		}
		// An unfinished context gets its next page requested. A finished one is completed straight
		// away without another call.
		if (!ctx.isFinished())
		{
			publishData(ctx);
			context.changeState(new AwaitingResponseState(context, ctx));
		}
		else
		{
			LOGGER.info("Finished all requests");
			completeRequest(ctx);
		}
	}

	@Override
	public void clearGscData()
	{
		// The collected rows in the context are dropped along with the state.
		context.changeState(new AuthorisedState(context, requestContext.getSearchConsole()));
	}

}
