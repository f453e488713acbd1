/*
 * Link details tab that lists a page's JS, image and CSS links, taken from page.getRedirects() and
 * sorted by link type. The same predicate decides which links are shown and which are exported.
 * Each time links are displayed, a shared static counter is bumped.
 */
package seo.spider.ui;

import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.scene.text.TextAlignment;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.utils.utils.StateCounter;

public class ResourceLinksTab extends LinkDetailsTab
{
	/**
	 * Static, so this count is shared by every instance of the tab.
	 */
	public static final StateCounter	updateCounter	= new StateCounter();
	private static final String						tabTitle	= UiStrings.getDetailsTabResources();
	/**
	 * Orders links by the natural ordering of their type.
	 */
	private static final Comparator<Link>			sortOrder	= Comparator.comparing(Link::getType);
	/**
	 * Built once and used by the constructor both as the export filter and as the display filter.
	 */
	private static final Predicate<LinkType>		exportLinks	= exportLinks();

	public ResourceLinksTab(ReportExporter mainWindow)
	{
		super(tabTitle, exportLinks, page ->

				page.getRedirects().stream()
						.filter(u -> exportLinks.test(u.getType()))
						.sorted(sortOrder)
						.collect(Collectors.toList()), UiStrings.getDetailsTableResourcesGetting(), mainWindow);
	}

	@Override
	protected void showNoneFound(DetailsTable<Link> table)
	{
		table.showMessage(UiStrings.getDetailsTableResourcesNoneFound(), TextAlignment.CENTER);
	}

	@Override
	protected void onLinksDisplayed()
	{
		updateCounter.update();
	}

	private static Predicate<LinkType> exportLinks()
	{
		return type -> type == LinkType.JS || type == LinkType.IMAGE || type == LinkType.CSS;
	}

	@Override
	public boolean applyFilter(CrawlSettings filter)
	{
		return filter.isResourcesTabVisible();
	}
}
