package uk.co.mivotor.ui.visualisations;

import javafx.scene.Node;

import uk.co.mivotor.utils.functional.Callback;

/**
 * Encapsulates the implementation details of a visualisation.
 */
public interface Visualisation {
	void load();

	void registerCallback(String name, Callback callback);

	Object execute(String command);

	Node getNode();
}
