/*
 * Wraps one hand-cursor Label whose graphic is a Region styled by CSS to act as the colour symbol,
 * together with a selection flag. The flag is only stored here; nothing in this class restyles the
 * label when it changes.
 */
package seo.spider.ui;

import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;

public class LegendItem {

	private final Label label = new Label();

	/**
	 * Whether or not this item is selected.
	 */
	private boolean selected = false;

	/**
	 * Creates a new LegendItem instance.
	 *
	 * @param text The text for the label.
	 */
	public LegendItem(final String text) {
		label.setText(text);
		label.getStyleClass().add("chart-legend-item");
		label.setAlignment(Pos.CENTER_LEFT);
		label.setContentDisplay(ContentDisplay.LEFT);
		label.setCursor(Cursor.HAND);

		// The empty Region takes its size and colour entirely from the chart-legend-item-symbol
		// style class.
		final Region symbol = new Region();
		symbol.getStyleClass().setAll("chart-legend-item-symbol");

		label.setGraphic(symbol);
	}

	/**
	 * Returns this LegendItem's label.
	 */
	public Label getLabel() {
		return label;
	}

	/**
	 * Returns the symbol of this LegendItem's label.
	 *
	 * @return The label's graphic (symbol).
	 */
	public Node getSymbol() {
		// Returns whatever graphic the label holds now, which is the symbol Region unless it was
		// replaced through getLabel.
		return label.getGraphic();
	}

	/**
	 * Sets whether or not this item is selected.
	 */
	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	/**
	 * Whether or not this item is selected.
	 */
	public boolean isSelected() {
		return selected;
	}
}
