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
	final SeoElementsView	view;
	final TabHost				host;
	final CrawlOverviewController crawlOverview;
	final CrawlSettings filter;
	int						diffIndex;
	CrawlDiffType			diffType;

	public SeoElementsTab(Window window, TabHost host, SeoElement elements, DetailsPanel ui,
			MainWindow mainWindow, CrawlOverviewController crawlOverview,
			CrawlSettings filter, SpiderConfig config)
	{
		this.host = host;
		this.elements = elements;
		this.filter = filter;
		this.crawlOverview = crawlOverview;
		diffIndex = 0;
		diffType = CrawlDiffType.NONE;
		view = new SeoElementsView(window, new FilterTabPresenter(this),
				this.elements.getElements(diffIndex, diffType),
				this.elements.getCounts(), ui,
				host, mainWindow, filter,
				this.elements.getFilterKeys(), this.elements::getSummary,
				config);

	}

	public SeoElementsView getView()
	{
		return view;
	}

	public Node getNode()
	{
		return view.getNode();
	}

	public void reload()
	{
		view.setElements(elements.getElements(diffIndex, diffType), filter);
		refreshElements();
	}

	public void refreshElements()
	{
		elements.updateCounts();
		view.setCounts(elements.getCounts());
	}

	public void setVisible(boolean visible)
	{
		view.setVisible(visible);
	}

	public void clear()
	{
		view.clear();
	}

	public void filterByKey(SeoElementFilterKey key)
	{
		view.filterByKey(key);
	}

	public void filterByDiffType(CrawlDiffType diffType)
	{
		view.filterByDiffType(diffType);
	}

	@Override
	public void setActivity(SpiderActivity activity)
	{
		view.onActivityChanged(activity);
	}

	@Override
	public void refresh()
	{
		view.onCrawlStarted();
	}

	@Override
	public void exportResults()
	{
		view.onCrawlStopped();
	}

	@Override
	public void applyFilters()
	{
		view.onCrawlCompleted();
	}

	@Override
	public void setCrawlState(CrawlSettings settings)
	{
		view.onSettingsChanged(settings);
	}

	@Override
	public void clearFilters()
	{
		view.onCrawlCleared();
	}

	public void setEnabled(boolean enabled)
	{
		view.setEnabled(enabled);
	}
}
