/*
 * Saves and restores the stage's window state and the first divider position of named split panes,
 * keeping the positions in a map keyed by settings names. The constructor fills the map from
 * UiConfig. restoreState sets the stage from the settings and applies the stored dividers.
 * saveState writes the window bounds, reads the current dividers into the map, and copies all four
 * positions back into UiConfig.
 */
package seo.spider.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.SplitPane;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.ui.StagePositionManager;

public class SplitPanePositionManager {
    private static final Logger logger = LogManager.getLogger(SplitPanePositionManager.class.getName());

    private final UiConfig settings;
    private final StagePositionManager windowManager;
    /**
     * Each key must be one of the four keys loaded in loadDefaultPositions; savedPositions.get
     * returns null for any other key, and the calls on that result then throw
     * NullPointerException.
     */
    private final Map<String, SplitPane> splitPanes;
    /**
     * Each value is empty when the settings held no position for that key.
     */
    private final Map<String, Optional<Double>> savedPositions = new HashMap<>();

    public SplitPanePositionManager(Stage stage, Map<String, SplitPane> splitPanes, UiConfig settings) {
        this.splitPanes = splitPanes;
        this.settings = settings;
        this.windowManager = new StagePositionManager(stage);

        loadDefaultPositions();
    }

    private void loadDefaultPositions() {
        savedPositions.put("ui.masterdetail.pos", settings.getMasterDetailPos());
        savedPositions.put("ui.overview.pos", settings.getOverviewPos());
        savedPositions.put("ui.overview_graph.pos", settings.getOverviewGraphPos());
        savedPositions.put("ui.overview_site_structure.pos", settings.getOverviewSiteStructurePos());
    }

    private void applyPositions() {
        // Throws IllegalArgumentException if any of the four positions is still empty, for example
        // when a key has no matching split pane and no stored setting.
        settings.setMasterDetailPos(savedPositions.get("ui.masterdetail.pos").orElseThrow(IllegalArgumentException::new));
        settings.setOverviewPos(savedPositions.get("ui.overview.pos").orElseThrow(IllegalArgumentException::new));
        settings.setOverviewGraphPos(savedPositions.get("ui.overview_graph.pos").orElseThrow(IllegalArgumentException::new));
        settings.setOverviewSiteStructurePos(savedPositions.get("ui.overview_site_structure.pos").orElseThrow(IllegalArgumentException::new));
    }

    public void restoreState() {
        windowManager.loadWindowState(settings.getStageBounds(), settings.isStageMaximised());
        logPositions();
        // Dividers are set now and again through runLater, after events already queued on the
        // JavaFX thread have run.
        applyDividerPositions();
        Platform.runLater(this::applyDividerPositions);
    }

    private void applyDividerPositions() {
        splitPanes.forEach((name, pane) -> savedPositions.get(name).ifPresent(position -> pane.setDividerPosition(0, position)));
    }

    public void saveState() {
        windowManager.saveWindowState(this::applyWindowBounds, settings::setStageBounds);
        // Dividers are read after the window state is saved and before they are logged and copied
        // into the settings, so the log shows the values that get stored.
        readDividerPositions();
        logPositions();
        applyPositions();
    }

    private void readDividerPositions() {
        // Only the first divider of each pane is stored, so panes with more than one divider lose
        // the other positions.
        splitPanes.forEach((name, pane) -> savedPositions.put(name, Optional.of(pane.getDividerPositions()[0])));
    }

    private void applyWindowBounds(Rectangle2D bounds) {
        settings.setStageBounds(bounds);
    }

    private void logPositions() {
        StringBuilder builder = new StringBuilder("Saving positions:" + System.lineSeparator());
        savedPositions.forEach((name, optional) -> {
            builder.append(name);
            builder.append(" = ");
            builder.append(optional);
            builder.append(System.lineSeparator());
        });
        // A supplier is passed, so the text is handed over only if debug logging is enabled; the
        // builder itself is already filled.
        logger.debug(() -> builder);
    }
}
