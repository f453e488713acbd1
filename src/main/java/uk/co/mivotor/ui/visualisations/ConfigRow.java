package uk.co.mivotor.ui.visualisations;

import java.util.List;
import java.util.function.Consumer;

import javafx.scene.Node;

/**
 * One row of a visualisation's settings pane: the controls laid out in the row, and the action
 * that moves those controls to a given configuration (used when the defaults are restored).
 *
 * @param <C> configuration class
 */
public class ConfigRow<C> {

    private final List<Node> nodes;
    private final Consumer<C> refresh;

    public ConfigRow(List<Node> nodes, Consumer<C> refresh) {
        this.nodes = nodes;
        this.refresh = refresh;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    /** Moves the row's controls to the given configuration. */
    public void refresh(C configuration) {
        refresh.accept(configuration);
    }
}
