/*
 * Draws a pie chart that colours each slice from a name-to-colour map and overlays a circle and a
 * text label on the pie's centre. Replacing the data list restyles the slices and rebuilds the
 * legend, which lists only slices with positive values. Each layout pass refreshes the per-slice
 * percentage texts, attaches the centre nodes to the slices' pane and recentres them. Hovering a
 * slice or its legend label binds the centre label to that slice's text until the mouse leaves.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.geometry.Side;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.effect.Glow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Text;

import uk.co.mivotor.utils.ui.ColorUtils;
import uk.co.mivotor.utils.utils.NumberFormat;

public class ColouredPieChart extends PieChart {
    
    // Sub elements of central circle
    private final Circle centreMarker;
    private final Text centreLabel;
    /**
     * Default centre text: empty while any slice is positive, "No data" otherwise.
     */
    private final StringProperty centreText = new SimpleStringProperty();
    
    // Values for the label in the centre
    private final StringProperty hoverText = new SimpleStringProperty();   // text from hovering over the data
    /**
     * One property per slice name, created on first layout and then only updated, so a hover
     * binding keeps showing current values; equal names share an entry.
     */
    private final Map<String, StringProperty> percentTexts = new HashMap<>();
    
    // Pie
    private final ChartLegend legendModel = new ChartLegend();
    private final Map<String, Color> colourMap;
    private Consumer<Data> clickListener = null;
    
    public ColouredPieChart(Map<String, Color> colourMap) {
        this.colourMap = colourMap;
        
        //Intialise Elements
        this.centreMarker = new Circle();
        this.centreMarker.getStyleClass().add("chart-pie-circle");
        
        this.centreLabel = new Text();
        this.centreLabel.getStyleClass().add("chart-pie-label");
        this.centreLabel.textProperty().bind(centreText);
        
        // Bind data change
        dataProperty().addListener((_, _, newValue) -> {
            // Runs when the data property gets a different list; edits inside the current list do
            // not reach this listener.
            this.rebuildSlices();
        });
        
        legendSideProperty().addListener((_, _, newValue) -> {
            legendModel.setOrientation(newValue.equals(Side.LEFT) || newValue.equals(Side.RIGHT) ? Orientation.VERTICAL : Orientation.HORIZONTAL);
        });
        
        legendVisibleProperty().addListener((_, _, newValue) -> {
            legendModel.setLegendVisible(newValue);
        });
        
        this.setLegend(legendModel.getNode());
    }
    
    public void setOnSliceClicked(Consumer<PieChart.Data> listener) {
        clickListener = listener;
    }
    
    @Override
    protected void layoutChartChildren(double top, double left, double contentWidth, double contentHeight) {
        super.layoutChartChildren(top, left, contentWidth, contentHeight);
        
        // Order matters: updateCentreMarker gives the centre label a parent, and
        // updateCentreLayout then reads that parent's bounds.
        updatePercentTexts();
        updateCentreMarker();
        updateCentreLayout();
    }
    
    /**
     * Each value is truncated to int before summing, so values 2.7 and 1.5 give a total of 1 + 2 =
     * 3.
     */
    private void updatePercentTexts() {
        // initialise percent texts
        int total = getData().stream().mapToInt(p -> (int) p.getPieValue()).sum();
        for (Data p : getData()) {
            percentTexts.computeIfAbsent(p.getName(), _ -> new SimpleStringProperty()).set(formatPercentText(p, total));
        }
    }
    
    private void updateCentreMarker() {
        // initialise non-data bearing nodes
        if (!getData().isEmpty()) {
            Node node = getData().get(0).getNode();
            // The marker and label are hosted by the first slice's parent pane, and the contains
            // check makes this insertion happen once per pane.
            if (node.getParent() instanceof Pane parent && !parent.getChildren().contains(centreMarker)) {
                parent.getChildren().add(centreMarker);
                // Removing then re-adding puts the label last, drawn above the marker; adding it
                // here also moves it out of the chart children if it was placed there while empty.
                parent.getChildren().remove(centreLabel);
                parent.getChildren().add(centreLabel);
            }
        } else if (centreLabel.getParent() == null) {
            // With no slices there is no pie pane, so the label goes on the chart itself to show
            // its text.
            getChartChildren().add(centreLabel);
        }
    }
    
    private void updateCentreLayout() {
        // find bounds from data nodes
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = Double.MIN_VALUE;
        double maxY = Double.MIN_VALUE;
        boolean hasData = false;
        for (Data p : getData()) {
            Bounds b = p.getNode().getBoundsInParent();
            minX = Math.min(minX, b.getMinX());
            minY = Math.min(minY, b.getMinY());
            maxX = Math.max(maxX, b.getMaxX());
            maxY = Math.max(maxY, b.getMaxY());
            hasData = hasData || p.getPieValue() > 0;
        }
        
        // update based on data
        setLegendVisible(hasData);
        centreMarker.setVisible(hasData);
        centreText.set(hasData ? "" : "No data");
        
        // Position the centre Circle at the centre of the bounds
        centreMarker.setCenterX(minX + (maxX - minX) / 2);
        // The centre is the midpoint of the slices' combined bounds: minX 50 and maxX 350 give 50
        // + 150 = 200.
        centreMarker.setCenterY(minY + (maxY - minY) / 2);
        // A third of the pie's width, so a pie 300 wide gets radius 100.
        centreMarker.setRadius((maxX - minX) / 3);
        
        double width = centreLabel.getParent().getBoundsInParent().getMaxX() - centreLabel.getParent().getBoundsInParent().getMinX();
        double height = centreLabel.getParent().getBoundsInParent().getMaxY() - centreLabel.getParent().getBoundsInParent().getMinY();
        double labelWidth = centreLabel.getBoundsInParent().getMaxX() - centreLabel.getBoundsInParent().getMinX();
        double labelHeight = centreLabel.getBoundsInParent().getMaxY() - centreLabel.getBoundsInParent().getMinY();
        // Centres the label in its parent's extent: a parent 400 wide and a label 80 wide put it
        // at x = 200 - 40 = 160.
        centreLabel.relocate((width / 2) - (labelWidth / 2), (height / 2) - (labelHeight / 2));
    }
    
    private void rebuildSlices() {
        List<PieLegendItem> legendItems = new ArrayList<>();
        
        // Initialise slices
        for (Data d : getData()) {
            Color fill = colourMap.get(d.getName());
            assert fill != null : "Item not found in colour map";
            String style = ColorUtils.colorToCssString(fill);
            // Set before createLegendItem, which copies this inline style onto the legend symbol.
            d.getNode().setStyle("-fx-pie-color: " + style + ";");
            PieLegendItem legendItem = createLegendItem(d);
            bindSliceHandlers(d, legendItem);
            
            legendItems.add(legendItem);
            // Any slice crossing zero refilters the whole legend through the shared legendItems
            // list.
            d.pieValueProperty().addListener((_, _, newValue) -> {
                legendItem.setPositive(0 < newValue.doubleValue());
                updateLegend(legendItems);
            });
        }
        
        updateLegend(legendItems);
    }
    
    private void updateLegend(List<PieLegendItem> legendItems) {
        legendModel.getItems().setAll(legendItems.stream().filter(PieLegendItem::isPositive).collect(Collectors.toList()));
    }
    
    private void bindSliceHandlers(Data data, PieLegendItem legendItem) {
        Node node = data.getNode();
        
        // hover listeners
        node.setCursor(Cursor.HAND);
        // bind replaces the label's current binding, so the label follows this slice's text
        // through hoverText until the exit handler rebinds it to centreText.
        node.setOnMouseEntered(_ -> {
            node.setEffect(new Glow());
            legendItem.getLabel().setEffect(new Glow());
            hoverText.bind(percentTexts.get(data.getName()));
            centreLabel.textProperty().bind(hoverText);
        });
        
        node.setOnMouseExited(_ -> {
            node.setEffect(null);
            legendItem.getLabel().setEffect(null);
            centreLabel.textProperty().bind(centreText);
            hoverText.unbind();
        });
        
        node.setOnMouseClicked(_ -> fireSliceClick(data));
    }
    
    private PieLegendItem createLegendItem(Data d) {
        PieLegendItem legendItem = new PieLegendItem(d.getName());
        
        // expr: add symbol style
        legendItem.getSymbol().getStyleClass().addAll(d.getNode().getStyleClass());
        // Copying the slice's classes and inline colour makes the symbol match; the extra class is
        // appended after them.
        legendItem.getSymbol().setStyle(d.getNode().getStyle());
        legendItem.getSymbol().getStyleClass().add("pie-legend-symbol"); // ensure final style
        
        // expr: add label listeners
        legendItem.getLabel().setOnMouseEntered((MouseEvent event) -> d.getNode().fireEvent(event));
        // Label mouse events are re-fired on the slice node, so hovering or clicking a label runs
        // the slice's glow, centre-text and click handlers.
        legendItem.getLabel().setOnMouseExited((MouseEvent event) -> d.getNode().fireEvent(event));
        legendItem.getLabel().setOnMouseClicked((MouseEvent event) -> d.getNode().fireEvent(event));
        legendItem.setPositive(d.getPieValue() > 0);
        
        return legendItem;
    }
    
    private String formatPercentText(Data p, int total) {
        // A value of 30 out of a total of 40 gives 30.0 / 40 * 100 = 75.
        double percent = p.getPieValue() / total * 100;
        return p.getName() + System.lineSeparator() +
                NumberFormat.NO_DEC.format(p.getPieValue()) +
                " (" + NumberFormat.TWO_DEC.format(percent) + "%)";
    }
    
    private void fireSliceClick(Data data) {
        if (clickListener != null) {
            clickListener.accept(data);
        }
    }
}
