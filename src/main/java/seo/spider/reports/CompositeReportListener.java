/*
 * Fans each ReportListener event out to every listener added through addListener, calling them one
 * at a time in the order they were added. A listener added twice gets each event twice. A listener
 * that throws keeps the event from reaching the listeners after it.
 */
package seo.spider.reports;

import java.util.LinkedList;
import java.util.List;

import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

public class CompositeReportListener implements ReportListener
{
	private final List<ReportListener> listeners = new LinkedList<>();

	public void addListener(ReportListener listener)
	{
		listeners.add(listener);
	}

	@Override public void onCancel(Cancellable exporter)
	{
		// Each listener gets the same exporter, so any of them can keep it and cancel it later.
		listeners.forEach(l -> l.onCancel(exporter));
	}

	@Override public void onCancel(CancelReason reason)
	{
		listeners.forEach(l -> l.onCancel(reason));
	}

	@Override public void onProgress(SpiderTaskUpdate u)
	{
		for(ReportListener listener : listeners) {
			listener.onProgress(u);
		}

	}

	@Override public void onMessage(String message)
	{
		for(ReportListener listener : listeners) {
			listener.onMessage(message);
		}
	}

	@Override public void onDone()
	{
		for(ReportListener listener : listeners) {
			listener.onDone();
		}

	}

	@Override public void onMessage(SafeText message)
	{
		for(ReportListener listener : listeners) {
			listener.onMessage(message);
		}
	}
}
