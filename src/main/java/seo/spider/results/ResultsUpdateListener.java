/*
 * Receives crawl result changes: a record added or removed with two counts, a clear, a refresh,
 * and new columns.
 */
package seo.spider.results;

import java.util.List;

import seo.spider.columndata.DisplayColumn;
import uk.co.mivotor.seospider.data.UrlRecord;

public interface ResultsUpdateListener {
	void onLinkAdded(UrlRecord record, int shallowCount, int deepCount);
	void onLinkRemoved(UrlRecord record, int shallowCount, int deepCount);
	void onCleared();
	void onRefreshed();
	void onColumnsChanged(List<DisplayColumn> ahrefColumns);
}
