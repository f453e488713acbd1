/*
 * Holds the results context and filter key shared by progress tasks, and wraps each step so the
 * crawl diff store's filter keys for that key are cleared afterwards.
 */
package uk.co.mivotor.seospider.progress;

import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.storage.db.FilterKeyType;

public abstract class BaseProgressableTask implements ProgressableTask {
	
	protected final ResultsContext context;
	protected final FilterKeyType filterKey;

	protected BaseProgressableTask(ResultsContext context, FilterKeyType filterKey) {
		this.context = context;
		this.filterKey = filterKey;
	}

	@Override
	public boolean advance() {
		boolean result = step();
		context.getStorage().getFilterKeyStore().getRegistry(filterKey).clear();
		return result;
	}

	protected abstract boolean step();

}
