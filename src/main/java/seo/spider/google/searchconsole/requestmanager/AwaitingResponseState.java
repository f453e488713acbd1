/*
 * State in which one page request is in flight. A success adds the page to the request context and
 * then either completes or requests the next page. A failure ends the request, and pause keeps the
 * same context while moving to the paused-awaiting state.
 */
package seo.spider.google.searchconsole.requestmanager;

import com.google.api.services.searchconsole.v1.model.ApiDataRow;

import java.util.List;

public class AwaitingResponseState extends RequestState
{

	private final RequestContext requestContext;

	public AwaitingResponseState(StateContext context, RequestContext requestContext)
	{
		super("GSCRequestMgrAwaitingGSCServiceResponseState", context);
		this.requestContext = requestContext;
	}

	@Override
	public void pauseGetData()
	{
		context.changeState(new PausedAwaitingResponseState(context, requestContext));
	}

	@Override
	public boolean isAwaitingResponse()
	{
		return true;
	}

	@Override
	public void handleGscServiceSuccessResponse(List<ApiDataRow> responseRows)
	{
		// Storage is fetched from the supplier for each page rather than held.
		requestContext.addResults(responseRows, context.getStorage());
		if (requestContext.isFinished())
		{
			completeRequest(requestContext);
		}
		else
		{
			// ask for more rows
			publishData(requestContext);
		}
	}

	@Override
	public void handleGscServiceFailureResponse(String error)
	{
		endWithFailure(requestContext, error);
	}

}
