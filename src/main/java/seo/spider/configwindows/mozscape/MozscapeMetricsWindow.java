/*
 * Shows a check tree of Moz metrics grouped by request level and keeps the config's metric list in
 * step with the checked items. Only metrics outside the canonical URL defaults appear, and unless
 * the service is on the paid level, only free ones. Check marks are read from the config when the
 * tree is built. Each change writes the full checked set back and refreshes the usage display. The
 * whole layout is rebuilt whenever the shared access-level property changes.
 */
package seo.spider.configwindows.mozscape;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;

import seo.spider.columndata.MozscapeDefaults;
import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderMozscapeConfig;
import seo.spider.configwindows.CheckTreeConfigPanel;
import seo.spider.tree.TreeItemData;
import seo.spider.tree.TreeItemFactory;
import seo.spider.ui.treeview.TreeItemView;

import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozRequestLevel;
import uk.co.mivotor.seospider.api.moz.MozService;
import uk.co.mivotor.utils.logging.UserEventLogger;

/**
 * The metrics pane used to choose which metrics to fetch from the Moz API.
 */
public class MozscapeMetricsWindow extends CheckTreeConfigPanel {
	/**
	 * Holds only the Mozscape section of the spider config, which stores the chosen metrics.
	 */
	private final SpiderMozscapeConfig config;
	private final MozService api;

	private MozscapeMetricsWindow(final SpiderConfig config, final MozService api,
			SimpleObjectProperty<MozAccessLevel> accessLevelOvservableValue) {
		super("Select the metric items you would like to display. You can find details of each of " +
				"these metric items <a href='https://moz.com/help/guides/moz-api/mozscape'>here.</a>");
		this.config = config.getMozscapeConfig();
		this.api = api;

		// The old and new levels are not used; the rebuild reads the level from the service
		// instead.
		accessLevelOvservableValue.addListener((observable, oldValue, newValue) -> {
			buildLayout();
		});
	}

	/**
	 * Creates the metrics pane and populates the tree view.
	 * @param config is the spider config, used to store the settings.
	 * @param api is the Mozscape API object.
	 * @return a metrics pane for Moz.
	 */
	public static MozscapeMetricsWindow create(final SpiderConfig config, final MozService api,
			SimpleObjectProperty<MozAccessLevel> accessLevelObservableValue) {
		final MozscapeMetricsWindow window = new MozscapeMetricsWindow(config, api, accessLevelObservableValue);
		// Needed for the first display, since the property listener only fires on later changes.
		window.buildLayout();
		return window;
	}

	@Override
	public String getTitle() {
		return "Metrics";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Node createOptionsNode() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getApiUsageHtml() {
		return "Please consult the <a href='https://moz.com/products/mozscape/usage'>API Dashboard</a> to view your API usage quota.";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected TreeItemView<TreeItemData> createTreeRoot() {
		final TreeItemView<TreeItemData> root = TreeItemFactory.createRootGroup("All Metric Groups", null, false, true);
		root.setExpanded(true);

		// Every request level gets a group node even if no metric survives the filter, so a
		// non-paid account can see empty groups.
		for (final MozRequestLevel requestLevel : MozRequestLevel.values()) {
			final TreeItemView<TreeItemData> requestLevelRoot = TreeItemFactory.createItem(root, requestLevel.getGroupName(), null, false, true);

			// The full metric list is filtered again for each request level and kept only where
			// the levels match.
			final List<MozscapeMetricsItem> items = createTreeView().stream().filter(metric -> metric.getRequestLevel() == requestLevel).collect(Collectors.toList());
			for (final MozscapeMetricsItem metricItem : items) {
				// Each leaf carries its metric item and starts checked if the config already holds
				// a matching metric.
				TreeItemFactory.createItem(requestLevelRoot, metricItem.getDetailedName(), metricItem, isSelected(metricItem), true);
			}
		}
		return root;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ListChangeListener<TreeItem<TreeItemData>> createCheckedItemsListener() {
		// Any change to the checked items rewrites the config and refreshes usage.
		return (change -> createApiUsageNode());
	}

	/**
	 * Determine if an item from the tree view is checked in the config.
	 * @param item is the metric item.
	 * @return true if the metric item is checked in the config, false otherwise.
	 */
	private boolean isSelected(final MozscapeMetricsItem item) {
		// Matches on both API name and request level, so the same API name under two request
		// levels is tracked separately.
		return config.getMetrics().stream().anyMatch(m -> m.getApiName().equals(item.getApiName()) && m.getRequestLevel() == item.getRequestLevel());
	}

	/**
	 * Listener to store the checked metrics and update API usage when treeview selection is changed.
	 */
	private void createApiUsageNode() {
		// Group nodes carry no metric item and are dropped by the null filter; e.g. a checked
		// group plus two checked leaves yields just those two metrics.
		final List<MozscapeMetricsItem> selectedMetricItems = treeView.getCheckModel().getCheckedItems().stream().map(i -> i.getValue().getItem())
				.filter(Objects::nonNull).map(i -> (MozscapeMetricsItem) i)
				.collect(Collectors.toList());

		UserEventLogger.logUserClick("Moz Metric Item, selected Items are " + selectedMetricItems);

		// Replaces the stored list as a whole instead of adding or removing single items.
		config.setMetrics(selectedMetricItems);
		refreshApiUsage();
	}

	/**
	 * A list of items which is used to populate the treeview.
	 * @return a list of tree items.
	 */
	private List<MozscapeMetricsItem> createTreeView() {
		// A paid service keeps every remaining item, while any other level keeps only items marked
		// FREE; e.g. a PAID item is hidden when the service is on FREE.
		return Arrays.asList(MozscapeMetricsItem.values()).stream()
				.filter(item -> !MozscapeDefaults.CANONICAL_URL_METRICS.contains(item))
				.filter(item -> api.getAccessLevel() == MozAccessLevel.PAID ? true : item.getAccessLevel() == MozAccessLevel.FREE)
				.collect(Collectors.toList());

	}
}
