/*
 * Passes the choices made in a tab's results panel back to its SeoElementsTab: a new filter or
 * crawl-diff type reloads the panel with the matching content, and the export button writes the
 * shown rows through the tab's save locations.
 */
package seo.spider.ui;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

class FilterTabPresenter implements SeoFilterListener {

	private static final Logger LOG = LogManager.getLogger(FilterTabPresenter.class);

	private final SeoElementsTab tab;

	FilterTabPresenter(SeoElementsTab tab) {
		this.tab = tab;
	}

	@Override
	public void onFilterKeyChanged(SeoElementFilterKey filterKey) {
		int index = tab.elements.getFilterKeys().indexOf(filterKey);
		// A key the element does not list (null while the dropdown is being refilled) keeps the
		// current filter.
		if (index >= 0 && index != tab.diffIndex) {
			LOG.info(() -> "Filter " + tab.elements.getName() + " -> " + filterKey);
			tab.diffIndex = index;
			tab.reload();
		}
	}

	@Override
	public void onDiffTypeChanged(CrawlDiffType diffType) {
		if (diffType != null && diffType != tab.diffType) {
			tab.diffType = diffType;
			tab.reload();
		}
	}

	@Override
	public void onReset() {
		LOG.info(() -> "Export " + tab.elements.getName() + " filter " + tab.elements.getFormattedKey(tab.diffIndex));
		tab.host.exportNamedReport(tab.elements.getLabel(tab.diffIndex), tab.elements.getFormattedKey(tab.diffIndex), "",
				tab.view.getResultsView().getExportModel(tab.elements.getAction(tab.diffIndex, tab.diffType)));
	}
}
