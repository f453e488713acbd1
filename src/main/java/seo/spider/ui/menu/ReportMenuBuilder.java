/*
 * Builds a tree of MenuNode objects for the Reports menu, in which each leaf carries a MenuEntry
 * pairing its title with a Runnable that calls the ReportExporter. buildMenu adds top-level items
 * and submenus in display order, and each submenu helper creates its node, attaches it to the
 * parent, then fills it. Items tied to a ReportType get their title from a ReportDefinition made
 * with the breadcrumb path of the submenu they sit in, so that submenu must be attached before
 * such items are added. Chain exports take the mode from the supplier when the item runs, not when
 * the menu is built.
 */
package seo.spider.ui.menu;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import seo.spider.reports.ReportDefinition;
import seo.spider.reports.ReportType;
import seo.spider.ui.ReportExporter;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.pagespeedreport.PageSpeedReportDataType;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.menustructure.MenuNode;

public class ReportMenuBuilder {

	private final ReportExporter actions;
	private final Supplier<SpiderMode> modeSupplier;

	public ReportMenuBuilder(ReportExporter actions, Supplier<SpiderMode> modeSupplier) {
		this.actions = actions;
		this.modeSupplier = modeSupplier;
	}

	public MenuNode<MenuEntry> buildMenu() {
		MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuReportsTitle());
		addMenuItem(node, UiStrings.getMenuReportsCrawlOverview(), actions::exportCrawlOverview);
		addRedirectItems(node);
		addCanonicalItems(node);
		addPaginationItems(node);
		addHreflangItems(node);
		// Added straight to the root, so breadcrumbPath drops the only title it finds and the
		// definition gets an empty category path.
		addReportItem(node, ReportType.INSECURE_CONTENT);
		addMenuItem(node, UiStrings.getMenuReportsSerpSummary(), actions::exportSerpSummary);
		addMenuItem(node, UiStrings.getMenuReportsOrphanPages(), actions::exportOrphanPages);
		addStructuredDataItems(node);
		addPageSpeedItems(node);
		addHttpHeadersItems(node);
		addCookiesItems(node);
		return node;
	}

	private void addRedirectItems(MenuNode<MenuEntry> menu) {
		MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuReportsRedirects());
		menu.add(node);

		// modeSupplier.get() runs inside the lambda, so each click exports for the mode current at
		// that moment.
		addMenuItem(node, UiStrings.getMenuReportsAllRedirects(), () -> actions.exportRedirects(modeSupplier.get()));
		addMenuItem(node, UiStrings.getMenuReportsRedirectChains(), () -> actions.exportRedirectChains(modeSupplier.get()));

		addMenuItem(node, UiStrings.getMenuReportsRedirectAndCanonicalChains(), () -> actions.exportRedirectAndCanonicalChains(modeSupplier.get()));
	}

	private void addCanonicalItems(MenuNode<MenuEntry> menu) {
		MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuReportsCanonicals());
		// Attached before addReportItem so the category path for the non-indexable canonicals item
		// includes this submenu's title.
		menu.add(node);
		addMenuItem(node, UiStrings.getMenuReportsCanonicalChains(), () -> actions.exportCanonicalChains(modeSupplier.get()));
		addReportItem(node, ReportType.NON_INDEXABLE_CANONICALS);
	}

	private void addPaginationItems(MenuNode<MenuEntry> menu) {
		MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuReportsPagination());
		menu.add(node);
		addReportItem(node, ReportType.NON_200_PAGINATION_URLS);
		addReportItem(node, ReportType.UNLINKED_PAGINATION_URLS);
	}

	private void addStructuredDataItems(MenuNode<MenuEntry> menu) {
		MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuReportStructuredData());
		menu.add(node);
		addMenuItem(node, UiStrings.getMenuReportStructuredDataValidationErrorsSummary(), actions::exportStructuredDataErrorSummary);
		addMenuItem(node, UiStrings.getMenuReportStructuredDataValidationUrlErrors(), actions::exportStructuredDataErrors);

		addMenuItem(node, UiStrings.getMenuReportStructuredDataGoogleFeaturesSummary(), actions::exportGoogleRichResultsSummary);
		addMenuItem(node, UiStrings.getMenuReportStructuredDataGoogleFeatures(), actions::exportGoogleRichResults);
	}

	private void addPageSpeedItems(MenuNode<MenuEntry> menu) {
		MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuReportPageSpeed());
		menu.add(node);
		addMenuItem(node, "PageSpeed Opportunities Summary", actions::exportPageSpeedOpportunitySummary);
		addMenuItem(node, "CSS Coverage Summary", actions::exportCssCoverageSummary);
		addMenuItem(node, "JavaScript Coverage Summary", actions::exportJavaScriptCoverageSummary);

		// One item per PageSpeedReportDataType constant, in declaration order, each titled from
		// that constant's report data; each lambda captures its own loop constant.
		for (PageSpeedReportDataType type : PageSpeedReportDataType.values()) {
			addMenuItem(node, type.getReportData().getTitle(), () -> actions.exportPageSpeedReport(type));
		}
	}

	private void addHreflangItems(MenuNode<MenuEntry> menu) {
		MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuReportsHreflang());
		menu.add(node);
		addMenuItem(node, UiStrings.getMenuReportsHreflangAll(), actions::exportAllHreflangUrls);
		addReportItem(node, ReportType.HREF_LANG_NON_200_URLS);
		addReportItem(node, ReportType.HREF_LANG_UNLINKED_URLS);
		addMenuItem(node, UiStrings.getMenuReportsHreflangMissingReturnLinks(), actions::exportHreflangMissingReturnLinks);
		addMenuItem(node, UiStrings.getTabHreflangFilterInconsistentLanguageReturnLinks(), actions::exportHreflangIncorrectLanguageReturnLinks);
		addMenuItem(node, UiStrings.getMenuReportsHreflangNonCanonicalReturnLinks(), actions::exportHreflangNonCanonicalReturnLinks);
		addMenuItem(node, UiStrings.getMenuReportsHreflangNoIndexReturnLinks(), actions::exportHreflangNoIndexReturnLinks);
	}

	private void addHttpHeadersItems(MenuNode<MenuEntry> menu) {
		MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuReportHttpHeaders());
		menu.add(node);
		addMenuItem(node, UiStrings.getMenuReportHttpHeadersSummary(), actions::exportHttpHeadersSummary);
	}

	private void addCookiesItems(MenuNode<MenuEntry> menu) {
		MenuNode<MenuEntry> node = new MenuNode<>(UiStrings.getMenuReportCookies());
		menu.add(node);
		addMenuItem(node, UiStrings.getMenuReportCookiesSummary(), actions::exportCookiesSummary);
	}

	/**
	 * Leaf nodes carry a MenuEntry with the title and action; submenu nodes built by the helpers
	 * carry no data.
	 */
	private void addMenuItem(MenuNode<MenuEntry> menu, String title, Runnable action) {
		MenuNode<MenuEntry> node = new MenuNode<>(title);
		node.setData(new MenuEntry(title, action));
		menu.add(node);
	}

	private void addReportItem(MenuNode<MenuEntry> menu, ReportType type) {
		String categoryTitle = breadcrumbPath(menu);
		// For a submenu titled C directly under the root, categoryTitle is "C"; a further level D
		// below it would give "C_D".
		var def = new ReportDefinition(type, categoryTitle);
		addMenuItem(menu, def.getTitle(), () -> actions.exportReportData(def));
	}

	// Titles from the top-level menu down to this node, joined with "_"; the root title is left out.
	private String breadcrumbPath(MenuNode<MenuEntry> node) {
		List<String> parts = new ArrayList<>();
		MenuNode current = node;
		// Walks from the given node up through getParent until null, collecting titles leaf-first.
		while (current != null) {
			String nodeTitle = current.getTitle();
			parts.add(nodeTitle);
			current = current.getParent();
		}
		parts = Lists.reverse(parts);
		// The list always holds at least the starting node's title, so this removal never runs on
		// an empty list; for the root itself the result is an empty string.
		parts.remove(0);
		return String.join("_", parts);
	}
}
