/*
 * Task that hands one page of rows to the listener, unless the dispatcher is set to skip. In that
 * case it drops the rows and clears the flag, so only that one response is lost.
 */
package seo.spider.google.searchconsole.requestmanager;

import java.util.List;

class SuccessResponseTask implements Runnable
{

	final List rows;
	final ResponseDispatcher dispatcher;

	SuccessResponseTask(ResponseDispatcher googleServiceCallbackDispatcher, List rows)
	{
		this.dispatcher = googleServiceCallbackDispatcher;
		this.rows = rows;
	}

	@Override
	public void run()
	{
		if (!dispatcher.skipping)
		{
			dispatcher.listener.onRows(rows);
		}
		else
		{
			// Resetting here means the next response, for the newly published request, is
			// delivered.
			dispatcher.skipping = false;
		}
	}

}
