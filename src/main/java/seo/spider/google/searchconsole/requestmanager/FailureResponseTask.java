/*
 * Task that passes one error to the listener, unless a skip is pending. In that case the error is
 * dropped and the flag is cleared, the same as for rows.
 */
package seo.spider.google.searchconsole.requestmanager;

class FailureResponseTask implements Runnable
{

	final String error;
	final ResponseDispatcher dispatcher;

	FailureResponseTask(ResponseDispatcher googleServiceCallbackDispatcher, String error)
	{
		this.dispatcher = googleServiceCallbackDispatcher;
		this.error = error;
	}

	@Override
	public void run()
	{
		if (!dispatcher.skipping)
		{
			dispatcher.listener.onError(error);
		}
		else
		{
			dispatcher.skipping = false;
		}
	}

}
