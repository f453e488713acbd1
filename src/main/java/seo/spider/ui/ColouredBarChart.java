/*
 * Draws a JavaFX bar chart whose bars and legend symbols take per-series colours from a pluggable
 * mapper, and whose bars can glow on hover and report clicks. Replacing the chart's data list
 * drives all of this. updateLegend strips handlers from the old bars. Then, for each new series,
 * it attaches handlers, sets each bar's fill from the mapper and adds a legend item copied from
 * the first bar's styling. The colour mapper is read only at that moment, so it must be set before
 * the data is supplied. The click handler is also applied at once to bars already present.
 */
package seo.spider.ui;

import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.geometry.Side;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.effect.Glow;
import javafx.scene.paint.Color;

import uk.co.mivotor.utils.ui.ColorUtils;

/**
* A bar graph chart that can colour each series on the chart.
* Colouring requires a colour mapper that maps the series name to the colour to apply.
*
* */
public class ColouredBarChart<X, Y> extends BarChart<X, Y> {

    /**
     * Custom legend that replaces the chart's built-in one in initListeners; its items are rebuilt
     * on each data replacement.
     */
    private final ChartLegend legend = new ChartLegend();
    /**
     * Null means bars are not clickable and get no hover glow.
     */
    private Consumer<XYChart.Data<X, Y>> barClickHandler = null;
    /**
     * Maps a series name to its bar colour; null leaves the default bar styling untouched.
     */
    private Function<String, Color> colourMapper = null;

    public ColouredBarChart(Axis<X> xAxis, Axis<Y> yAxis) {
        super(xAxis, yAxis);
        // Fires only when the whole list object is swapped, e.g. via setData. Series added to or
        // removed from the current list never reach updateLegend, so they get no colour, handlers
        // or legend entry.
        dataProperty().addListener((ChangeListener<ObservableList<XYChart.Series<X, Y>>>) (obs, oldValue, newValue) -> updateLegend(oldValue, newValue));
        initListeners();
    }

    public void setBarClickHandler(Consumer<XYChart.Data<X, Y>> barClickHandler) {
        // The field is set first because attachHoverHandlers reads it rather than a parameter.
        // Passing null strips the mouse handlers from every existing bar.
        this.barClickHandler = barClickHandler;
        for (final XYChart.Series<X, Y> series : getData()) {
            for (XYChart.Data<X, Y> data : series.getData()) {
                if (this.barClickHandler != null) {
                    attachHoverHandlers(data);
                } else {
                    detachHoverHandlers(data);
                }
            }
        }
    }

    public void setColourMapper(Function<String, Color> colourMapper) {
        // Affects only bars styled at the next data replacement; existing bars keep their current
        // fill.
        this.colourMapper = colourMapper;
    }

    private void initListeners() {
        // A legend placed at LEFT or RIGHT stacks its items vertically; TOP or BOTTOM lays them
        // out horizontally.
        legendSideProperty().addListener((change, oldValue, newValue) -> legend.setOrientation(newValue.equals(Side.LEFT) || newValue.equals(Side.RIGHT) ? Orientation.VERTICAL : Orientation.HORIZONTAL));
        legendVisibleProperty().addListener((change, oldValue, newValue) -> legend.setLegendVisible(newValue));
        setLegend(legend.getNode());
    }

    private void fireBarClick(XYChart.Data<X, Y> data) {
        // Read at click time, so the handler most recently set is the one called.
        if (barClickHandler != null) {
            barClickHandler.accept(data);
        }
    }

    private void updateLegend(ObservableList<XYChart.Series<X, Y>> oldValue, ObservableList<XYChart.Series<X, Y>> newValue) {
        legend.getItems().clear();

        // Old bars lose their hover and click handlers before the new series are wired.
        for (final XYChart.Series<X, Y> oldSeries : oldValue) {
            for (final XYChart.Data<X, Y> data : oldSeries.getData()) {
                detachHoverHandlers(data);
            }
        }

        for (final XYChart.Series<X, Y> series : newValue) {
            for (final XYChart.Data<X, Y> data : series.getData()) {
                attachHoverHandlers(data);
                // Each bar is styled before its legend item is built, because buildLegendItem
                // copies the first bar's inline style so the symbol matches the series colour.
                applySeriesStyle(data, series.getName());
            }
            legend.getItems().add(buildLegendItem(series));
        }
    }

    private void applySeriesStyle(XYChart.Data<X, Y> data, String seriesName) {
        if (colourMapper != null) {
            data.getNode().setStyle("-fx-bar-fill: " + colourFor(seriesName));
        }
    }

    private LegendItem buildLegendItem(XYChart.Series<X, Y> currentSeries) {
        LegendItem item = new LegendItem(currentSeries.getName());
        // An empty series, or no mapper, leaves the symbol with only the bar-legend-symbol class.
        if (colourMapper != null && !currentSeries.getData().isEmpty()) {
            XYChart.Data<X, Y> firstData = currentSeries.getData().get(0);
            item.getSymbol().getStyleClass().addAll(firstData.getNode().getStyleClass());
            item.getSymbol().setStyle(firstData.getNode().getStyle());
        }
        item.getSymbol().getStyleClass().add("bar-legend-symbol");
        return item;
    }

    private void attachHoverHandlers(final XYChart.Data<X, Y> data) {
        if (barClickHandler != null) {
            final Node barNode = data.getNode();
            barNode.setCursor(Cursor.HAND);
            barNode.setOnMouseEntered(arg0 -> barNode.setEffect(new Glow()));
            barNode.setOnMouseExited(arg0 -> barNode.setEffect(null));
            barNode.setOnMouseClicked(arg0 -> fireBarClick(data));
        }
    }

    private void detachHoverHandlers(final XYChart.Data<X, Y> data) {
        final Node barNode = data.getNode();
        barNode.setOnMouseEntered(null);
        barNode.setOnMouseExited(null);
        barNode.setOnMouseClicked(null);
    }

    private String colourFor(String key) {
        final Color color = colourMapper.apply(key);
        if (color != null) {
            return ColorUtils.colorToCssString(color);
        }
        // A mapper that returns null for a series name is an error rather than a fallback to the
        // default colour; for series "A" the message ends with ": A".
        throw new IllegalStateException("A colour must exist in the colour map for this item: " + key);
    }
}
