/*
 * Holds the ordered rows shown in one results view, together with the display strategy that
 * formats them and a set of update listeners. Adding or removing a row keeps three things in step:
 * the list, a filter key entry in the row's crawl diff store, and a listener notification giving
 * the row's index and the new size. Most methods lock on this instance, and size and the iterator
 * are what the progress tasks use to fix their work list.
 */
package uk.co.mivotor.seospider.urls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import seo.spider.columndata.DisplayColumn;
import seo.spider.displaystrategy.DisplayStrategy;
import seo.spider.displaystrategy.SortData;
import seo.spider.results.ResultsUpdateListener;
import seo.spider.results.WeakListenerSet;
import seo.spider.seoelements.CrawlDiffType;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.CrawlDiffStore;

public class ContentRequest implements Iterable<UrlRecord> {
	private final WeakListenerSet results = new WeakListenerSet();
	private final List<UrlRecord> urls = new ArrayList<>();
	
	private final DisplayStrategy displayStrategy;
	
	public ContentRequest(DisplayStrategy displayStrategy) {
		this.displayStrategy = displayStrategy;
	}
	
	/**
	 * Make a defensive copy of the URL list.
	 * 
	 * @return a copy of the internal List of UrlRecords
	 */
	public synchronized List<UrlRecord> copyUrls() {
		// The copy is made under the lock, so callers can walk it while other threads keep
		// changing the list.
		return new ArrayList<>(urls);
	}
	
	/*
	 * The single-row calls under the names the reports, elements and tasks use.
	 */
	public UrlRecord get(int row) {
		return getUrl(row);
	}

	public void add(UrlRecord urlRecord) {
		addUrl(urlRecord);
	}

	public UrlRecord remove(UrlRecord urlRecord) {
		return removeUrl(urlRecord);
	}

	public void refreshDisplay() {
		displayStrategy.applyChange(results);
	}
	
	public synchronized DisplayStrategy getDisplayStrategy() {
		return displayStrategy;
	}
	
	public synchronized List<DisplayColumn> getColumns() {
		return displayStrategy.getColumns();
	}
	
	public synchronized Map<String, DisplayColumn> getColumnMap() {
		return displayStrategy.getColumnMap();
	}
	
	public synchronized SortData getStrategyState() {
		return displayStrategy.getSortData();
	}
	
	public synchronized void addListener(ResultsUpdateListener listener) {
		this.results.addListener(listener);
	}
	
	public synchronized void removeListener(ResultsUpdateListener listener) {
		this.results.removeListener(listener);
	}
	
	public synchronized void addUrls(Collection<UrlRecord> urls) {
		for (UrlRecord urlRecord : urls) {
			addUrl(urlRecord);
		}
	}
	
	public synchronized void addUrl(UrlRecord urlRecord) {
		// Registers the address with CrawlDiffType.NONE under the strategy's filter key in the
		// row's own diff store before the row is listed.
		getDiffStore(urlRecord)
				.putFilterKey(urlRecord.getEncodedUrl(), CrawlDiffType.NONE, displayStrategy.getFilterKey());
		urls.add(urlRecord);

		// Extractors are reset only when the row matches the current display and its storage is
		// persistent.
		if (displayStrategy.matchesRow(urlRecord, results)
				&& urlRecord
					.getCrawlContext()
					.getStorage()
					.isPersistent()) {
			displayStrategy.resetExtractors();

		}
		// For an empty list the first add reports index 0 and size 1.
		int size = urls.size();
		results.onLinkAdded(urlRecord, size - 1, size);
	}
	
	/**
	 * Add URL record to the list without updating the diff store or the display strategy
	 * @param urlRecord The row to add
	 */
	public synchronized void addUrlSilently(UrlRecord urlRecord) {
		urls.add(urlRecord);

		// Listeners are still told, with the same index and size as addUrl would give.
		int size = urls.size();
		results.onLinkAdded(urlRecord, size - 1, size);
	}
	
	/**
	 * Removes only the first row whose address matches, notifying its old index and the shrunk
	 * size, then drops its diff store entry; returns null when no row matches. With three rows,
	 * removing the middle one reports index 1 and size 2.
	 */
	public synchronized UrlRecord removeUrlByAddress(String url){
		UrlRecord urlRecord = null;
		for (int count = 0; count < urls.size(); count++) {
			UrlRecord u = urls.get(count);
			if(u.getEncodedUrl().equals(url)){
				final int i = count;
				urlRecord = urls.remove(i);
				results.onLinkRemoved(u, i, urls.size());
				getDiffStore(urlRecord).remove(urlRecord.getEncodedUrl());

				break;
			}
		}
		return urlRecord;
	}
	
	public synchronized UrlRecord removeUrl(UrlRecord urlRecord){
		return removeUrlByAddress(urlRecord.getEncodedUrl());
	}

	/**
	 * Lists a row read back from a saved crawl: its diff store entry is already there.
	 */
	public void restore(UrlRecord urlRecord) {
		addUrlSilently(urlRecord);
	}

	/**
	 * A row whose data changed: listed if it is not yet, else its columns are brought up to date
	 * and the listeners told.
	 */
	public synchronized void update(UrlRecord urlRecord) {
		if (!urls.contains(urlRecord)) {
			addUrl(urlRecord);
		} else {
			displayStrategy.matchesRow(urlRecord, results);
			results.onRefreshed();
		}
	}
	
	public synchronized int size() {
		return urls.size();
	}
	
	public synchronized boolean isEmpty() {
		return urls.isEmpty();
	}
	
	public synchronized UrlRecord getUrl(int row) {
		return urls.get(row);
	}
	
	public synchronized void clear() {
		// Unlike removal, clearing leaves diff store entries in place.
		urls.clear();
		this.results.onCleared();
		this.results.onRefreshed();
		this.displayStrategy.rebuildColumns();
	}

	public synchronized Object getCellValue(int row, int column) {
		return getCellValue(getUrl(row), column);
	}
	
	public synchronized Object getCellValue(UrlRecord urlRecord, int column) {
		return displayStrategy.getCellValue(urlRecord, column);
	}
	
	public synchronized void onShow() {
		displayStrategy.onSortChange(results);
	}
	
	public synchronized void onHide() {
		displayStrategy.onFilterChange(results);
	}
	
	public synchronized void onReset() {
		displayStrategy.onDataCleared(results);
		this.results.onCleared();
	}
	
	public synchronized void notifyCleared() {
		results.onCleared();
	}
	
	public synchronized void notifyClearedAfterSort() {
		results.onCleared();
	}

	public synchronized void notifyClearedAfterFilter() {
		results.onCleared();
	}

	public synchronized void notifyClearedAfterRefresh() {
		results.onCleared();
	}

	public synchronized void notifyClearedAfterShow() {
		results.onCleared();
	}
	
	public void refreshStrategy() {
		this.displayStrategy.onRefresh(results);
	}
	
	@Override
	public String toString() {
		return "SpiderURLList [mList=" + urls + "]"; 
	}
	
	/**
	 * The iterator fixes the row count at creation and reads rows by index.
	 */
	@Override
	public Iterator<UrlRecord> iterator() {
		return new URLListIterator(this);
	}

	/**
	 * Get the CrawlDiffStore associated with the row
	 * 
	 * @param urlRecord The row to get the store for 
	 * @return The diff store that relates to this row
	 */
	private CrawlDiffStore getDiffStore(UrlRecord urlRecord) {
		// Each row's store comes from its own crawl context, so rows from different crawls update
		// different stores.
		return urlRecord
			.getCrawlContext()
			.getStorage()
			.getFilterKeyStore()
			.getRegistry(
					displayStrategy.getFilterKey().getFilterKeyType()
					);
	}

}
