/*
 * Keeps a TilePane of legend labels in step with an observable list of LegendItem objects. Callers
 * edit the list returned by getItems, and a list listener rebuilds the pane's children in list
 * order. getNode exposes the pane for layout, and visibility and orientation are passed straight
 * through to it.
 */
package seo.spider.ui;

import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.TilePane;

/**
 * Custom legend based on the TilePane.
 */
class ChartLegend {

	/**
	 * TilePane where we tile the legend items horizontally or vertically.
	 */
	private final TilePane legendPane = new TilePane(5, 5);

	/**
	 * The legend items to display.
	 */
	private final ObservableList<LegendItem> items = FXCollections.observableArrayList();

	/**
	 * Creates a new ChartLegend instance.
	 */
	public ChartLegend() {
		// Labels sit left-centred in their tiles; the pane was created with 5 pixel horizontal and
		// vertical gaps.
		legendPane.setTileAlignment(Pos.CENTER_LEFT);
		legendPane.getStyleClass().add("chart-legend");

		// When the legend items change, the pane's children are replaced by the items' labels.
		items.addListener((ListChangeListener<LegendItem>)change -> legendPane.getChildren()
				.setAll(change.getList().stream().map(LegendItem::getLabel).collect(Collectors.toList())));
	}

	/**
	 * Returns the legend's node to be displayed.
	 */
	public Node getNode() {
		return legendPane;
	}

	/**
	 * Sets the visibility of the legend.
	 *
	 * @param visible True, if the legend should be visible.
	 */
	public void setLegendVisible(final boolean visible) {
		legendPane.setVisible(visible);
	}

	/**
	 * Sets the legend items's orientation.
	 *
	 * @param orientation The orientation.
	 */
	public void setOrientation(final Orientation orientation) {
		legendPane.setOrientation(orientation);
	}

	/**
	 * Returns the observable list of {@link LegendItem}s.
	 */
	public ObservableList<LegendItem> getItems() {
		// This is the live list, so every add, remove or reorder made through it is mirrored in
		// the pane by the constructor's listener.
		return items;
	}
}
