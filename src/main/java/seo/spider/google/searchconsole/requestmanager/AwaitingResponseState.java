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

	private final RequestContext context2;

	public AwaitingResponseState(StateContext context, RequestContext requestContext)
	{
		super("GSCRequestMgrAwaitingGSCServiceResponseState", context);
		this.context2 = requestContext;
	}

	@Override
	public void pauseGetData()
	{
		context.changeState(new PausedAwaitingResponseState(context, context2));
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
		context2.addResults(responseRows, context.getStorage());
		if (context2.isFinished())
		{
			completeRequest(context2);
		}
		else
		{
			// ask for more rows
			publishData(context2);
		}
	}

	@Override
	public void handleGscServiceFailureResponse(String error)
	{
		endWithFailure(context2, error);
	}

}
