/*
 * Wraps a ColouredBarChart that takes its data from a CategoryModel. Each category name becomes
 * one series whose bars are the model's counts, and the x labels come from the bar index through
 * the supplied function. The series are built once and kept by name, so updateValues can later
 * write new counts into the existing data points without replacing them. Bar colours come from the
 * model's getColor.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import javafx.collections.FXCollections;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;

import seo.spider.ui.ColouredBarChart;

/**
 * <p>
 *   Sort of a bar chart "primitive".
 * </p>
 * <br/>
 * <p>
 *   Uses a {@link ColouredBarChart} under the hood to apply custom colours
 *   for each series.
 * </p>
 * <br/>
 * <p>
 *   Provides some niceties like custom value labels for categories and a
 *   built-in method to update the chart's series data at once.
 * </p>
 */
class StatsBarChart {
    private final CategoryModel source;
    private final BarChart<String, Number> chart;
    /**
     * Filled only by buildChart, so it holds exactly the series created at construction.
     */
    private final Map<String, XYChart.Series<String, Number>> seriesByName = new HashMap<>();

    StatsBarChart(String title, CategoryModel source, IntFunction<String> indexToCategory) {
        this.source = source;
        chart = buildChart(title, source, indexToCategory);
        // The stylesheet must be on the classpath; a missing resource makes getResource return
        // null and this call throw.
        chart.getStylesheets().add(
                StatsBarChart.class.getResource("/css/charts.css").toExternalForm());
    }

    Node getNode() {
        return chart;
    }

    /** Replaces data in each series without changing order or breaking references. */
    void updateValues() {
        int highestValue = 0;
        for (String name : source.getCategoryNames()) {
            // Categories that did not exist at build time have no series and are skipped, so they
            // never appear.
            XYChart.Series<String, Number> series = seriesByName.get(name);
            if (series == null) {
                continue;
            }

            int[] newValues = source.getCounts(name);
            // A new counts array must not be longer than the one the series was built with,
            // because get(i) would run past the data list; a shorter one leaves the trailing bars
            // at their old values.
            for (int i = 0; i < newValues.length; i++) {
                highestValue = Math.max(highestValue, newValues[i]);
                series.getData().get(i).setYValue(newValues[i]);
            }
        }
    }

    private BarChart<String, Number> buildChart(String title, CategoryModel source,
                                                IntFunction<String> rangeCategory) {
        seriesByName.clear();

        // The y range starts at 0 to 10 so a chart with small or empty data still has an axis;
        // e.g. a maximum count of 4 keeps 10, while 250 raises it to 250.
        final int minimumMax = 10;
        int highestValue = minimumMax;
        List<XYChart.Series<String, Number>> series = new ArrayList<>();
        for (String name : source.getCategoryNames()) {
            int[] values = source.getCounts(name);
            XYChart.Series<String, Number> dataSeries = new XYChart.Series<>();
            dataSeries.setName(name);
            for (int i = 0; i < values.length; i++) {
                String category = rangeCategory.apply(i);
                dataSeries.getData().add(new XYChart.Data<>(category, values[i]));
                highestValue = Math.max(highestValue, values[i]);
            }
            seriesByName.put(name, dataSeries);
            series.add(dataSeries);
        }

        CategoryAxis xAxis = new CategoryAxis();
        xAxis.setAnimated(false);
        NumberAxis yAxis = new NumberAxis(0, highestValue, 10);
        yAxis.setLabel("URLs");
        // Auto ranging is on, so the bounds set in the constructor are only a starting point.
        yAxis.setAutoRanging(true);
        yAxis.setAnimated(false);

        ColouredBarChart<String, Number> bc = new ColouredBarChart<>(xAxis, yAxis);
        bc.setColourMapper(this.source::getColor);
        // A gap of 0 places the bars of different series right next to each other in each
        // category.
        bc.setBarGap(0);
        bc.setTitle(title);
        bc.setLegendVisible(true);
        bc.setLegendSide(Side.BOTTOM);
        bc.setData(FXCollections.observableList(series));

        return bc;
    }
}
