/*
 * Called by RecentItemsStore after add saves; clear and filter do not call it.
 */
package seo.spider.ui;

public interface RecentItemsListener
{
	void onChanged();
}
