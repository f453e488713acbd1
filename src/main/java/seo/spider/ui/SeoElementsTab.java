/*
 * Binds one SEO element to a ResultsPanel and forwards crawl-state and filter calls to it. The
 * panel is built once from the element's action, filter keys, name and optional-action lookup.
 * reload asks the element for its action again, using the stored diff index and type, then
 * refreshes the filter list. The other methods each pass a single call to the panel.
 */
package seo.spider.ui;

import javafx.scene.Node;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElement;
import seo.spider.seoelements.SeoElementFilterKey;
import uk.co.mivotor.ui.crawloverview.CrawlOverviewController;

public class SeoElementsTab implements CrawlStateListener
{
	static final Logger		LOG					= LogManager.getLogger(SeoElementsTab.class.getName());
	final SeoElement elements;
	final ResultsPanel	view;
	final DialogSaveLocations	host;
	final CrawlOverviewController crawlOverview;
	final CrawlSettings filter;
	/**
	 * Diff selection used when asking the element for its action; set to 0 and NONE here and read
	 * again on every reload.
	 */
	int						diffIndex;
	CrawlDiffType			diffType;

	public SeoElementsTab(Window window, DialogSaveLocations host, SeoElement elements, DetailsPanel ui,
			MainWindow mainWindow, CrawlOverviewController crawlOverview,
			CrawlSettings filter, SpiderConfig config)
	{
		this.host = host;
		this.elements = elements;
		this.filter = filter;
		this.crawlOverview = crawlOverview;
		diffIndex = 0;
		diffType = CrawlDiffType.NONE;
		// The presenter is given this tab, so the panel can call back into it.
		view = new ResultsPanel(window, new FilterTabPresenter(this),
				this.elements.getAction(diffIndex, diffType),
				this.elements.getFilterKeys(), ui,
				host, mainWindow, filter,
				this.elements.getName(), this.elements::getOptionalAction,
				config);

	}

	public ResultsPanel getView()
	{
		return view;
	}

	public Node getNode()
	{
		return view.node();
	}

	public void reload()
	{
		view.update(elements.getAction(diffIndex, diffType), filter);
		// Filter keys are reapplied after the update, so the filter list follows the reloaded
		// data.
		refreshElements();
	}

	public void refreshElements()
	{
		// The filter counts are read live from the element's content requests.
		view.setFilterItems(elements.getFilterKeys());
	}

	public void setVisible(boolean visible)
	{
		view.updateOnVisible(visible);
	}

	public void clear()
	{
		view.resetView();
	}

	public void filterByKey(SeoElementFilterKey key)
	{
		view.setFilterKey(key);
	}

	public void filterByDiffType(CrawlDiffType diffType)
	{
		// Only the panel's diff type changes; the diffType field that reload uses stays the same.
		view.setDiffType(diffType);
	}

	@Override
	public void setActivity(SpiderActivity activity)
	{
		view.setActivity(activity);
	}

	@Override
	public void refresh()
	{
		view.refresh();
	}

	@Override
	public void exportResults()
	{
		view.exportResults();
	}

	@Override
	public void applyFilters()
	{
		view.applyFilters();
	}

	@Override
	public void setCrawlState(CrawlSettings settings)
	{
		view.setCrawlState(settings);
	}

	@Override
	public void clearFilters()
	{
		view.clearFilters();
	}

	public void setEnabled(boolean enabled)
	{
		// Enabling affects only the panel's export control.
		view.setExportEnabled(enabled);
	}
}
