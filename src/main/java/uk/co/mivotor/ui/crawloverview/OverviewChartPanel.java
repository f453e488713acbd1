package uk.co.mivotor.ui.crawloverview;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome.Glyph;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.OverviewChartData.ChartType;
import seo.spider.seoelements.SeoElement;

import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;

/**
 * Responsible for showing SEO element charts.
 */
class OverviewChartPanel {
	private static final Logger logger = LogManager.getLogger(OverviewChartPanel.class);

	/** Crawl results. */
	private ResultsManager results;
	/** Specifies the currently selected seo element node. */
	private SeoElement selectedElement;
	/** Holds either the placeholder or the chart pane. */
	private VBox container;
	/** The pane for the chart. */
	private VBox chartBox;
	/** Specifies the current placeholder text value. */
	private String placeholderText = "";

	/** Renders the charts. */
	private final ChartRenderer renderer;

	/**
	 * Constructs an OverviewChartPanel.
	 * 
	 * @param results
	 *        the crawl results
	 */
	OverviewChartPanel(final ResultsManager results) {
		this.results = results;

		chartBox = new VBox();
		VBox.setVgrow(chartBox, Priority.ALWAYS);
		renderer = new ChartRenderer();

		container = new VBox(10);
		container.getStylesheets().add(OverviewChartPanel.class.getResource("/css/charts.css").toExternalForm());
		showPlaceholder("No data for graph. Start a crawl first.");
	}

	/**
	 * Sets the data.
	 * 
	 * @param data
	 *        the data
	 */
	void setData(final CrawlOverviewController data) {
		renderer.setHandler(data);
	}

	/**
	 * Returns the node.
	 * 
	 * @return the node
	 */
	Node getView() {
		return container;
	}

	/**
	 * Resets the chart and shows the selection placeholder.
	 */
	void reset() {
		resetBar();
		selectedElement = null;
		showPlaceholder("Click on an SEO Element to display a graph.");
	}

	/**
	 * Show the Chart.
	 * 
	 * @param node
	 *        the tree node associated with the currently selected seo element
	 */
	void showChart(final TreeItem<StatRow> node) {
		SeoElement seoElement = (node != null) ? node.getValue().getElement() : null;
		if (seoElement == null) {
			return;
		}

		if (!hasCrawlData()) {
			showPlaceholder("No data for graph. Start a crawl first.");
			selectedElement = null;
		} else if (!seoElement.equals(selectedElement)) {
			showChartPane();

			selectedElement = seoElement;
			resetBar();

			if (seoElement.getOverviewChartData().getChartType() == ChartType.PIE) {
				// 'Detect' pie chart if data indicates so.
				showPieChart(node);
			} else if (seoElement.getOverviewChartData().getChartType() == ChartType.BAR) {
				// 'Detect' bar chart if data indicates so.
				showBarChart(node);
			} else {
				showNoGraphPlaceholder();
			}
		}
	}

	/**
	 * Update the Chart.
	 * 
	 * @param node
	 *        the tree node associated with the currently selected seo element
	 */
	void updateChart(final TreeItem<StatRow> node) {
		logger.trace(() -> "updating Overview Chart, node: " + node);

		final SeoElement seoElement;
		if (node != null && node.getValue() != null) {
			seoElement = node.getValue().getElement();
		} else {
			seoElement = null;
		}

		logger.trace(() -> "updating Overview Chart, seoElment: " + seoElement);

		if (seoElement == null) {
			return;
		}

		if (!hasCrawlData()) {
			logger.trace("Crawl not started, showing graph placeholder text");
			showPlaceholder("No data for graph. Start a crawl first.");
		} else {
			showChartPane();

			logger.trace(() -> "seoElement.getOverviewChartData().getChartType(): " + seoElement.getOverviewChartData().getChartType());
			if (seoElement.getOverviewChartData().getChartType() == ChartType.PIE) {
				// 'Detect' pie chart if data indicates so.
				if (!renderer.hasPieChart()) {
					showChart(node);
				} else {
					resetPie();
				}
			} else if (seoElement.getOverviewChartData().getChartType() == ChartType.BAR) {
				// 'Detect' bar chart if data indicates so.
				if (!renderer.hasBarChart()) {
					showChart(node);
				} else {
					showOtherChart(node);
				}
			} else {
				showNoGraphPlaceholder();
			}
		}
	}

	/**
	 * Reset the pie chart.
	 */
	private void resetPie() {
		renderer.refreshPieValues();
	}

	/**
	 * Reset the bar chart.
	 */
	private void resetBar() {
		renderer.reset();
	}

	/**
	 * Shows the pie chart.
	 * 
	 * @param node
	 *        the tree node for the currently selected seo element.
	 */
	private void showPieChart(final TreeItem<StatRow> node) {
		renderer.buildPieChart(chartBox, node);
	}

	/**
	 * Shows the bar charts.
	 * 
	 * @param node
	 *        the tree node for the currently selected seo element.
	 */
	private void showBarChart(final TreeItem<StatRow> node) {
		renderer.buildBarChart(chartBox, node);
	}

	/**
	 * Shows the other charts.
	 * 
	 * @param node
	 *        the tree node for the currently selected seo element.
	 */
	private void showOtherChart(final TreeItem<StatRow> node) {
		renderer.updateBarChart(node);
	}

	/**
	 * Shows a placeholder with the specified message.
	 * 
	 * @param text
	 *        the placeholder message
	 */
	private void showPlaceholder(final String text) {
		if (!this.placeholderText.equals(text)) {
			this.container.setAlignment(Pos.CENTER);
			this.container.getChildren().clear();

			Pane pane = PlaceholderUtils.createPlaceholder(Glyph.BAR_CHART, text).getPane();
			VBox.setVgrow(pane, Priority.ALWAYS);
			this.container.getChildren().add(pane);
			this.placeholderText = text;
		}
	}

	/**
	 * Show the graph pane.
	 */
	private void showChartPane() {
		if (!this.placeholderText.isEmpty()) {
			this.container.getChildren().clear();
			this.container.getChildren().add(this.chartBox);
			this.placeholderText = "";
		}
	}

	/**
	 * Returns whether the are crawl results available.
	 * 
	 * @return <code>true</code> if there are crawl results; <code>false</code> otherwise
	 */
	private boolean hasCrawlData() {
		return !results.getCrawlResults().getUrlMap().isEmpty();
	}

	/**
	 * Shows the "No Graph..." placeholder.
	 */
	private void showNoGraphPlaceholder() {
		final Pane pane = PlaceholderUtils.createPlaceholder(Glyph.BAR_CHART, "No graph for this view").getPane();
		VBox.setVgrow(pane, Priority.ALWAYS);
		chartBox.getChildren().clear();
		chartBox.getChildren().add(pane);
	}
}
