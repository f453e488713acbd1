package seo.spider.reports;

import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.upgrade.CancelReason;
import uk.co.mivotor.utils.utils.Cancellable;

public interface ReportListener
{
	void onDone();

	void onCancel(Cancellable exporter);

	void onCancel(CancelReason reason);

	void onProgress(SpiderTaskUpdate u);

	void onMessage(String message);

	void onMessage(SafeText message);
}
