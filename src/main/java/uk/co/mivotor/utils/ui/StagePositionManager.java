package uk.co.mivotor.utils.ui;

import java.util.function.Consumer;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Restores a window to its saved place and size (when that place is still on a screen), and
 * reports its place when it is saved. While the window is maximised it remembers the bounds it
 * had before, so those are the ones restored later.
 */
public class StagePositionManager {

    private final Stage stage;
    private Rectangle2D normalBounds;

    public StagePositionManager(Stage stage) {
        this.stage = stage;
        stage.xProperty().addListener((obs, o, n) -> recordNormalBounds());
        stage.yProperty().addListener((obs, o, n) -> recordNormalBounds());
        stage.widthProperty().addListener((obs, o, n) -> recordNormalBounds());
        stage.heightProperty().addListener((obs, o, n) -> recordNormalBounds());
    }

    private void recordNormalBounds() {
        if (!stage.isMaximized() && !stage.isIconified() && stage.getWidth() > 0 && stage.getHeight() > 0) {
            normalBounds = currentBounds();
        }
    }

    private Rectangle2D currentBounds() {
        return new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());
    }

    /**
     * Places the window at the saved bounds when they are on a screen, else centres it; then
     * maximises it if it was maximised.
     */
    public void loadWindowState(Rectangle2D bounds, boolean maximized) {
        if (bounds != null && isVisibleOnAScreen(bounds)) {
            stage.setX(bounds.getMinX());
            stage.setY(bounds.getMinY());
            stage.setWidth(bounds.getWidth());
            stage.setHeight(bounds.getHeight());
            normalBounds = bounds;
        } else {
            stage.centerOnScreen();
        }
        stage.setMaximized(maximized);
    }

    /**
     * Reports the window's bounds as they are now, and the bounds to restore it to (those it had
     * before it was maximised, if it is).
     */
    public void saveWindowState(Consumer<Rectangle2D> currentBoundsConsumer, Consumer<Rectangle2D> restoreBoundsConsumer) {
        Rectangle2D current = currentBounds();
        currentBoundsConsumer.accept(current);
        restoreBoundsConsumer.accept(stage.isMaximized() && normalBounds != null ? normalBounds : current);
    }

    public boolean isMaximized() {
        return stage.isMaximized();
    }

    static boolean isVisibleOnAScreen(Rectangle2D bounds) {
        return !Screen.getScreensForRectangle(bounds.getMinX(), bounds.getMinY(), Math.max(1, bounds.getWidth()),
                Math.max(1, bounds.getHeight())).isEmpty();
    }
}
