/*
 * Describes how an overview chart is drawn: a chart type plus, for pie charts only, a colour per
 * key. Instances come only from the three factories, so bar and none always carry an empty colour
 * map.
 */
package seo.spider.seoelements;

import java.util.Collections;
import java.util.Map;

import javafx.scene.paint.Color;

public class OverviewChartData {

    private final ChartType chartType;
    private Map<String, Color> chartColors = Collections.emptyMap();

    private OverviewChartData(ChartType chartType) {
        this.chartType = chartType;
    }

    public static OverviewChartData bar() {
        return new OverviewChartData(ChartType.BAR);
    }

    public static OverviewChartData pie(Map<String, Color> colors) {
        var chartData = new OverviewChartData(ChartType.PIE);
        chartData.setChartColors(colors);

        return chartData;
    }

    public static OverviewChartData none() {
        return new OverviewChartData(ChartType.NONE);
    }

    public ChartType getChartType() {
        return chartType;
    }

    public Map<String, Color> getChartColors() {
        // A read-only view over the stored map; the pie map is stored as passed, so later changes
        // by whoever built it show through.
        return Collections.unmodifiableMap(chartColors);
    }

    private void setChartColors(Map<String, Color> chartColors) {
        this.chartColors = chartColors;
    }

    public enum ChartType {
        BAR, PIE, NONE
    }

}
