/*
 * Details tab that shows PageSpeed results for one selected URL. The left side is a tree of
 * categories and metric rows; the right side is a table of detail rows for the selected audit.
 * setUrls loads the stored response for a single selection and rebuilds the tree. Any other
 * selection count, or a missing response, empties both views and leaves a placeholder message. The
 * currentData and response fields are read by the value column, the audit filter and the detail
 * builder, so they are set before buildTree runs.
 */
package seo.spider.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Node;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.CellDataFeatures;
import javafx.scene.control.TreeTableView;
import javafx.scene.text.TextAlignment;

import seo.spider.columndata.PageSpeedMetricsItem;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.pagespeedreport.PageSpeedAuditReport;
import seo.spider.ui.pagespeedreport.PageSpeedReportDataType;

import uk.co.mivotor.seospider.api.pagespeed.LighthouseCategory;
import uk.co.mivotor.seospider.api.pagespeed.PageSpeedResponseLoader;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.table.StatusBarTableWrapper;
import uk.co.mivotor.seospider.ui.table.TableWrapper;
import uk.co.mivotor.seospider.ui.details.DetailsColumn;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyOnlyContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.TreeTableViewCopyHandler;

public class PageSpeedInsightsPanel implements DetailsTab
{
	private static final String	title	= UiStrings.getDetailsTabPageSpeedDetails();

	private final SplitPane			splitPane	= new SplitPane();
	private final TreeTableView<MetricRow> treeTable;
	private final DetailsTable<ReportRow>	detailsTable;
	private final ResultsManager		results;
	private final SpiderConfig			config;
	/**
	 * Detail column widths keyed by header name, so rebuilt columns keep the user's resizing
	 * across selections; unknown headers start at 200.
	 */
	private final Map<String, Integer>	columnWidths	= new HashMap<>();
	private UrlRecord					currentData;
	/**
	 * Updated only on a single selection; null when no PageSpeed data was stored for that URL.
	 */
	private PageSpeedResponse			response;

	public PageSpeedInsightsPanel(ResultsManager results, SpiderConfig config)
	{
		this.results = results;
		this.config = config;
		this.treeTable = createTreeTable();
		this.detailsTable = createDetailsTable();

		initLayout();
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public Node getContent()
	{
		return splitPane;
	}

	@Override
	public void setUrls(List<UrlRecord> data)
	{
		// The placeholder is set first and only shows when the tree ends up with no rows.
		showSelectionMessage(data.size());

		if (data.size() == 1)
		{
			UrlRecord singleData = data.get(0);
			response = PageSpeedResponseLoader.loadResponse(singleData);
			currentData = singleData;

			if (response != null)
			{
				buildTree();
			}
			else
			{
				treeTable.getRoot()
						.getChildren()
						.clear();
				detailsTable.getItems()
						.clear();
			}
		}
		else
		{
			treeTable.getRoot()
					.getChildren()
					.clear();
			detailsTable.getItems()
					.clear();
		}
	}

	@Override
	public void loadAsync(Callback callback)
	{
		// Nothing loads in the background here, so the callback runs at once.
		callback.call();
	}

	@Override
	public void reset()
	{
		treeTable.getRoot()
				.getChildren()
				.clear();
		detailsTable.getItems()
				.clear();
	}

	@Override
	public Optional<Exporter> getExporter()
	{
		return Optional.empty();
	}

	@Override
	public boolean applyFilter(CrawlSettings crawlSettings)
	{
		return crawlSettings.isPageSpeedTabVisible();
	}

	private void showSelectionMessage(int selectedCount)
	{
		// With PageSpeed disabled, both panes say it is not connected, whatever the selection
		// count.
		if (config.getPageSpeedConfig()
				.getEnabled())
		{
			if (selectedCount == 1)
			{
				setPlaceholderText("No PageSpeed data currently available for this URL");
			}
			else if (selectedCount > 1)
			{
				setPlaceholderText("Multiple URLs selected");
			}
			else
			{
				setPlaceholderText(UiStrings.getDetailsTableNoUrlSelected());
			}
			setDetailsMessage("No item selected");
		}
		else
		{
			setDetailsMessage("PageSpeed Insights not connected");
			setPlaceholderText("PageSpeed Insights not connected");
		}
	}

	private void setPlaceholderText(String text)
	{
		treeTable.setPlaceholder(PlaceholderUtils.createTextPlaceholder(text, TextAlignment.CENTER));
	}

	private void setDetailsMessage(String msg)
	{
		detailsTable.showMessage(msg, TextAlignment.CENTER);
	}

	private void buildTree()
	{
		// Clearing the selection first fires the listener with null, so the details pane resets
		// before the tree rows are replaced.
		treeTable.getSelectionModel()
				.clearSelection();

		TreeItem<MetricRow> overviewCategory = new TreeItem<>(new MetricRow(LighthouseCategory.OVERVIEW));
		TreeItem<MetricRow> cruxCategory = new TreeItem<>(new MetricRow(LighthouseCategory.CRUX_METRICS));
		TreeItem<MetricRow> lighthouseMetrics = new TreeItem<>(new MetricRow(LighthouseCategory.LIGHTHOUSE_METRICS));
		TreeItem<MetricRow> opportunitiesCategory = new TreeItem<>(new MetricRow(LighthouseCategory.OPPORTUNITIES));
		TreeItem<MetricRow> diagnosticsCategory = new TreeItem<>(new MetricRow(LighthouseCategory.DIAGNOSTICS));

		List<TreeItem<MetricRow>> children = Arrays.asList(overviewCategory, cruxCategory, lighthouseMetrics,
				opportunitiesCategory, diagnosticsCategory);
		treeTable.getRoot()
				.getChildren()
				.setAll(children);

		// Only the two audit categories start expanded.
		opportunitiesCategory.setExpanded(true);
		diagnosticsCategory.setExpanded(true);

		// An audit type is kept only when its report's data items include the selected URL record.
		List<PageSpeedReportDataType> reportTypes = Stream.of(PageSpeedReportDataType.values())
				.filter(this::matchesReportType)
				.collect(Collectors.toList());

		for (PageSpeedReportDataType reportType : reportTypes)
		{
			if (reportType.getLighthouseCategory() == LighthouseCategory.OPPORTUNITIES)
			{
				opportunitiesCategory.getChildren()
						.add(new TreeItem<>(new MetricRow(reportType)));
			}
			else if (reportType.getLighthouseCategory() == LighthouseCategory.DIAGNOSTICS)
			{
				diagnosticsCategory.getChildren()
						.add(new TreeItem<>(new MetricRow(reportType)));
			}
		}

		// This comparator sorts ascending by savings; it is reversed below so the largest savings
		// come first (e.g. 800, 300, 0), while diagnostics keep enum order.
		Comparator<TreeItem<MetricRow>> reverseScoreOrder = Comparator.comparingDouble(i -> i.getValue()
				.getScore(response));
		opportunitiesCategory.getChildren()
				.sort(reverseScoreOrder.reversed());

		// Metrics are the exportable items chosen in the PageSpeed config, kept in
		// getExportableItems order.
		List<PageSpeedMetricsItem> metrics = PageSpeedMetricsItem.getExportableItems()
				.stream()
				.filter(this::matchesMetric)
				.collect(Collectors.toList());

		for (PageSpeedMetricsItem metric : metrics)
		{
			if (metric.getCategory() == LighthouseCategory.OVERVIEW)
			{
				overviewCategory.getChildren()
						.add(new TreeItem<>(new MetricRow(metric)));
			}
			// A metric has one category, so each metric still lands under at most one heading.
			if (metric.getCategory() == LighthouseCategory.LIGHTHOUSE_METRICS)
			{
				lighthouseMetrics.getChildren()
						.add(new TreeItem<>(new MetricRow(metric)));
			}
			else if (metric.getCategory() == LighthouseCategory.CRUX_METRICS)
			{
				cruxCategory.getChildren()
						.add(new TreeItem<>(new MetricRow(metric)));
			}
		}
	}

	private boolean matchesReportType(PageSpeedReportDataType reportType)
	{
		return reportType.getReportData()
				.getDataItems(results)
				.contains(currentData);
	}

	private boolean matchesMetric(PageSpeedMetricsItem metric)
	{
		return config.getPageSpeedConfig()
				.getMetrics()
				.contains(metric);
	}

	private void showDetails(MetricRow row)
	{
		detailsTable.getItems()
				.clear();

		// Category headings and metric rows have no report type, so they get the "No data" message
		// below.
		if (row == null || currentData == null || response == null)
		{
			setDetailsMessage("No item selected");
		}
		else if (row.getReportType() != null)
		{
			PageSpeedAuditReport auditReport = row.getReportType()
					.getReportData();
			List<DetailsColumn<ReportRow, ?>> newColumns = new ArrayList<>();
			// One column per header; each column's index picks the matching position in a
			// ReportRow.
			for (int i = 0; i < auditReport.getColumnHeaders()
					.size(); i++)
			{
				newColumns.add(createDetailColumn(auditReport.getColumnHeaders()
						.get(i), i));
			}
			detailsTable.setColumns(newColumns);
			detailsTable.getItems()
					.addAll(buildDetailRows(auditReport));
		}
		else
		{
			setDetailsMessage("No data for selected item");
		}
	}

	private List<ReportRow> buildDetailRows(PageSpeedAuditReport auditReport)
	{
		RowCollector rowCollector = new RowCollector();
		// The audit's row writer sends its value lines into the collector, and those lines become
		// the detail rows.
		auditReport.getRowWriter()
				.writeLine(response, rowCollector, currentData);
		return rowCollector.getRows();
	}

	private void initLayout()
	{
		// Starts with the zero-selection message before any URL is set.
		showSelectionMessage(0);
		splitPane.getItems()
				.addAll(treeTable, // left
						detailsTable.getTableHandle()
								.decorate((UnaryOperator<TableWrapper<ReportRow>>) StatusBarTableWrapper::new)
								.getNode()); // right
	}

	private TreeTableView<MetricRow> createTreeTable()
	{
		TreeTableView<MetricRow> table = new TreeTableView<>(new TreeItem<>());
		// The empty root is hidden, so the five categories appear as top-level rows; other code
		// replaces only its children.
		table.setShowRoot(false);
		table.getSelectionModel()
				.setSelectionMode(SelectionMode.MULTIPLE);
		table.getSelectionModel()
				.setCellSelectionEnabled(true);

		TreeTableSelectionModel<MetricRow> tableSelectionModel = new TreeTableSelectionModel<>(table);
		new TableContextMenu<>(tableSelectionModel, new TreeTableViewCopyHandler<>(table),
				(ContextMenuData) new CopyOnlyContextMenuData()).enable();

		TreeTableColumn<MetricRow, String> nameColumn = createNameColumn("Name", tableSelectionModel,
				MetricRow::getLabel);
		TreeTableColumn<MetricRow, String> valueColumn = createNameColumn("Value", tableSelectionModel,
				row -> row.getDisplayValue(response));

		table.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY);
		// 3:2 width ratio between the columns
		nameColumn.setMaxWidth(1.2884901888E11);
		valueColumn.setMaxWidth(8.589934592E10);

		table.getColumns()
				.add(nameColumn);
		table.getColumns()
				.add(valueColumn);

		// A new selection, or a cleared one (null), refreshes the details pane.
		table.getSelectionModel()
				.selectedItemProperty()
				.addListener((observable, oldValue, newValue) ->
						showDetails(newValue != null ? newValue.getValue() : null));

		return table;
	}

	private DetailsTable<ReportRow> createDetailsTable()
	{
		return new DetailsTable<>((ContextMenuData) new CopyOnlyContextMenuData(), "PageSpeedDetails");
	}

	private DetailsColumn<ReportRow, String> createDetailColumn(String name, int ix)
	{
		// Each cell reads position ix of its row, and width changes are stored back under the
		// header name.
		return DetailsColumn.newBuilder(name, columnWidths.getOrDefault(name, 200), (ReportRow row) -> row.getValue(ix))
				.setWidthListener(w -> columnWidths.put(name, w.intValue()))
				.build();
	}

	/**
	 * Builds both tree columns; every cell gets mouse-select behaviour tied to the shared
	 * selection model.
	 */
	private TreeTableColumn<MetricRow, String> createNameColumn(String title,
			TreeTableSelectionModel<MetricRow> tableSelectionModel, Function<MetricRow, String> valueExtractor)
	{
		TreeTableColumn<MetricRow, String> column = new TreeTableColumn<>(title);

		// col.getValue() is the TreeItem, and its value is the MetricRow passed to the extractor.
		column.setCellValueFactory((CellDataFeatures<MetricRow, String> col) ->
				new SimpleStringProperty(valueExtractor.apply(col.getValue().getValue())));

		column.setCellFactory(new ComposableTableCellFactory<>(
				Collections.singletonList(new MouseSelectCellBehaviour<>()), tableSelectionModel)
				.getTreeTableCellFactory());

		return column;
	}
}
