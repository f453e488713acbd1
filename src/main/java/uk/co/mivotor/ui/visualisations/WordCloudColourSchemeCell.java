/*
 * List cell that draws each word cloud colour scheme as its colour sample graphic. Empty or null
 * items get no graphic, so a reused cell drops its old sample.
 */
package uk.co.mivotor.ui.visualisations;

import javafx.scene.control.ListCell;

class WordCloudColourSchemeCell extends ListCell<WordCloudColourScheme>  {

	final WordCloudVisualisation owner;

	WordCloudColourSchemeCell(WordCloudVisualisation owner) {
		this.owner = owner;
	}

	@Override
	protected void updateItem(WordCloudColourScheme item, boolean empty) {
		updateCell(item, empty);
	}

	protected void updateCell(WordCloudColourScheme item, boolean empty) {
		super.updateItem(item, empty);
		setGraphic((item == null || empty) ? null : item.createColourSample());
	}

}
