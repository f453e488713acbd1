/*
 * Builds a pie or bar chart from the selectable child StatRows of a tree node, places it as the
 * only child of a VBox, and later refreshes that chart in place instead of rebuilding it. The
 * pieChart and barChart fields are the shared state. hasPieChart and hasBarChart report which
 * chart exists, and refreshPieValues and updateBarChart act only on an existing chart. reset
 * clears both fields, so later refreshes do nothing until a build call. Clicks on a slice or bar
 * go to the handler as an element name plus an item label, so setHandler has to be called before
 * the user can click.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.seoelements.SeoElement;
import seo.spider.ui.ColouredBarChart;
import seo.spider.ui.ColouredPieChart;

class ChartRenderer {
    private static final Logger logger = LogManager.getLogger(ChartRenderer.class);
    private ColouredBarChart<String, Number> barChart;
    private ColouredPieChart pieChart;
    /**
     * Receives slice and bar clicks; it is null until setHandler runs, and both click lambdas read
     * it at click time.
     */
    private CrawlOverviewController handler;

    void setHandler(CrawlOverviewController handler) {
        this.handler = handler;
    }

    boolean hasPieChart() {
        return pieChart != null;
    }

    /**
     * Reads the node's children once: each selectable row becomes a slice named by the row and
     * sized by its total, and non-selectable rows are skipped. Colours and title come from the
     * node's SeoElement. The slice click handler reads the title back as the element name, so
     * changing the title changes what selectPath receives.
     */
    void buildPieChart(final VBox root, final TreeItem<StatRow> selectedItem) {
        logger.debug(() -> "Creating overview pie chart for node: " + selectedItem.getValue() +
                ", node has  " + selectedItem.getChildren().size() + " children");
        // Checked only when assertions are enabled.
        assert !selectedItem.getChildren().isEmpty() : "Node must have children";
        final ObservableList<PieChart.Data> chartData = FXCollections.observableArrayList();
        for (final TreeItem<StatRow> child : selectedItem.getChildren()) {
            final StatRow statRow = child.getValue();
            if (statRow.isSelectable()) {
                chartData.add(new PieChart.Data(statRow.getName(), statRow.getTotal()));
            }
        }
        final SeoElement element = getElement(selectedItem);
        pieChart = new ColouredPieChart(element.getOverviewChartData().getChartColors());
        VBox.setVgrow(pieChart, Priority.ALWAYS);
        pieChart.setTitle(element.getName());
        pieChart.setLabelsVisible(false);
        pieChart.setLegendSide(Side.LEFT);
        pieChart.setData(chartData);

        // Empties the VBox, style classes included, so the new chart replaces whatever was shown
        // before instead of stacking under it.
        root.getStyleClass().clear();
        root.getChildren().clear();
        root.getChildren().add(pieChart);

        pieChart.setOnSliceClicked(event -> {
            final String seoElement = event.getChart().getTitle();
            final String item = event.getName();
            handler.selectPath(seoElement, item);
        });
        // Assign row data to nodes so they can be easily looked up in refreshPieValues()
        int sliceIndex = 0;
        for (final TreeItem<StatRow> child : selectedItem.getChildren()) {
            final StatRow statRow = child.getValue();
            if (statRow.isSelectable()) {
                chartData.get(sliceIndex++).getNode().setUserData(statRow);
            }
        }
    }

    /**
     * Sets each slice's value from the StatRow stored as that slice node's user data, so slices
     * and their colours stay while the values change. Does nothing when no pie chart exists.
     */
    void refreshPieValues() {
        if (pieChart != null) {
            ObservableList<PieChart.Data> data = pieChart.getData();
            for (int i = 0; i < data.size(); i++) {
                StatRow row = (StatRow) data.get(i).getNode().getUserData();
                data.get(i).setPieValue(row.getTotal());
            }
        }
    }

    void reset() {
        pieChart = null;
        barChart = null;
    }

    boolean hasBarChart() {
        return barChart != null;
    }

    /**
     * Makes one bar per selectable child, using the labels from buildSeries, numbered duplicates
     * included. The category axis has auto ranging off, so its categories are set explicitly from
     * the series X values, in series order. The value axis starts at 0 to 10 but auto ranges to
     * fit the totals.
     */
    void buildBarChart(final VBox root, final TreeItem<StatRow> selectedItem) {
        logger.debug(() -> "Creating overview bar char for " + selectedItem.getValue().getElement().getName() + " " + selectedItem.getValue().getName());
        final CategoryAxis xAxis = new CategoryAxis();
        xAxis.setAutoRanging(false);
        xAxis.setAnimated(false);
        xAxis.setTickLabelRotation(90);

        final NumberAxis yAxis = new NumberAxis(0, 10, 10);
        yAxis.setLabel("URLs");
        yAxis.setAutoRanging(true);
        yAxis.setAnimated(false);

        XYChart.Series<String, Number> series = buildSeries(selectedItem);

        ObservableList<String> xAxisCategories = series.getData().stream().map(XYChart.Data::getXValue)
                .collect(Collectors.toCollection(FXCollections::observableArrayList));
        xAxis.setCategories(xAxisCategories);

        barChart = new ColouredBarChart<>(xAxis, yAxis);
        // A single series; updateBarChart reads it back at index 0.
        barChart.setData(FXCollections.singletonObservableList(series));
        barChart.setBarGap(0);
        VBox.setVgrow(barChart, Priority.ALWAYS);

        final SeoElement element = getElement(selectedItem);
        barChart.setTitle(element.getName());
        barChart.setLegendVisible(false);

        root.getStyleClass().clear();
        root.getChildren().clear();
        root.getChildren().add(barChart);
        // The element name comes from the StatRow attached as the extra value. The item is the
        // bar's X value, which for duplicated names carries the " (n)" suffix added by
        // buildSeries.
        barChart.setBarClickHandler(data -> {
            final String seoElement = ((StatRow) data.getExtraValue()).getElement().getName();
            final String item = data.getXValue();
            handler.selectPath(seoElement, item);
        });
    }

    /**
     * Refreshes an existing bar chart without replacing it: categories are reset first, then
     * existing Data objects are updated in place by index, missing ones are appended, and surplus
     * ones are trimmed. Example: 5 bars and a new series of 3 overwrite indices 0 to 2 and remove
     * 3 and 4, while 3 bars and a new series of 5 append indices 3 and 4. Does nothing if no bar
     * chart was built.
     */
    void updateBarChart(TreeItem<StatRow> selectedItem) {
        if (barChart != null) {
            XYChart.Series<String, Number> series = buildSeries(selectedItem);
            ObservableList<String> xAxisCategories = series.getData().stream()
                    .map(XYChart.Data::getXValue)
                    .collect(Collectors.toCollection(FXCollections::observableArrayList));
            CategoryAxis xAxis = (CategoryAxis) barChart.getXAxis();
            xAxis.setCategories(xAxisCategories);
            XYChart.Series<String, Number> chartSeries = barChart.getData().get(0);

            for (int i = 0; i < series.getData().size(); i++) {
                XYChart.Data<String, Number> newData = series.getData().get(i);

                if (i < chartSeries.getData().size()) {
                    chartSeries.getData().get(i).setXValue(newData.getXValue());
                    chartSeries.getData().get(i).setYValue(newData.getYValue());
                } else {
                    // A failure while appending is logged with the index and both list sizes, then
                    // rethrown unchanged to the caller.
                    try {
                        chartSeries.getData().add(newData);
                    } catch (RuntimeException e) {
                        logger.fatal(String.format(
                                "Failed to add node to bar chart at index %d. Item: \"%s\", Data size: %d, New data size: %d",
                                i, newData.toString(), chartSeries.getData().size(), series.getData().size()), e);
                        throw e; // Rethrow the exception
                    }
                }
            }
            // Remove extra nodes in chartSeries if needed
            if (chartSeries.getData().size() > series.getData().size()) {
                chartSeries.getData().remove(series.getData().size(), chartSeries.getData().size());
            }
        }
    }


    /**
     * Turns the node's selectable children, in child order, into bar data: each is labelled by row
     * name, valued by total, and carries the StatRow as its extra value. Names that occur more
     * than once get a numbered suffix so every category is distinct.
     */
    private static XYChart.Series<String, Number> buildSeries(TreeItem<StatRow> selectedItem) {
        // Keep only selectable StatRow values
        List<StatRow> rows = selectedItem.getChildren().stream()
                .map(TreeItem::getValue)
                .filter(StatRow::isSelectable)
                .collect(Collectors.toList());

        List<XYChart.Data<String, Number>> dataList = new LinkedList<>();
        // Counts how often each name occurs; after the removeIf below, only names seen at least
        // twice remain.
        Map<String, Integer> keyIndexMap = new HashMap<>();

        // Create XYChart.Data for each child StatRow
        for (StatRow statRow : rows) {
            String key = statRow.getName();
            XYChart.Data<String, Number> data = new XYChart.Data<>(key, statRow.getTotal());
            data.setExtraValue(statRow);
            dataList.add(data);
            keyIndexMap.compute(key, (k, v) -> v == null ? 1 : v + 1);
        }

        // Only keep entries where multiple of the same key exists (and that we need to number)
        keyIndexMap.entrySet().removeIf(entry -> entry.getValue() == 1);
        // Iterate backwards so that, read forwards, duplicate labels are numbered from (1) upwards
        for (int i = dataList.size() - 1; i >= 0; i--) {
            final XYChart.Data<String, Number> data = dataList.get(i);
            if (keyIndexMap.containsKey(data.getXValue())) {
                // Each visit lowers the remaining count for that name and uses it plus one as the
                // suffix. Example: rows A, B, A, A give A=3; walking back from the end labels
                // index 3 "A (3)", index 2 "A (2)" and index 0 "A (1)", and B is left unchanged.
                final Integer newItemIndex = keyIndexMap.compute(data.getXValue(), (k, v) -> v == null ? 0 : v - 1);
                final String newLabel = data.getXValue() + " (" + (newItemIndex + 1) + ")";
                // If another row already carries the generated label, for instance one literally
                // named "A (2)", this throws rather than create a second category with that label.
                if (dataList.stream().anyMatch(dat -> dat.getXValue().equals(newLabel))) {
                    throw new IllegalStateException(String.format(
                            "Data for new graph was generated inconsistently - tried to add duplicate key %s. Tree node data:%n%s",
                            newLabel, rows));
                }
                data.setXValue(newLabel);
            }
        }

        return new XYChart.Series<>(FXCollections.observableList(dataList));
    }

    /**
     * Returns the SeoElement of the node's row, or null when no node is given.
     */
    private SeoElement getElement(TreeItem<StatRow> selectedItem) {
        return selectedItem != null
                ? selectedItem.getValue().getElement()
                : null;
    }
}
