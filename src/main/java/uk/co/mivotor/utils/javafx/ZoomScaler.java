package uk.co.mivotor.utils.javafx;

import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * The screen's render scale (HiDPI zoom): screenshots are taken at device pixels and shown at
 * logical pixels. {@link #init(Stage)} follows the main window to whichever screen it is on.
 */
public final class ZoomScaler {

    private static volatile double renderScaleX = 1.0;
    private static volatile double renderScaleY = 1.0;

    /** A width and height after scaling. */
    public static final class Scale {
        private final double scaleX;
        private final double scaleY;

        public Scale(double scaleX, double scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        public double getScaleX() {
            return scaleX;
        }

        public double getScaleY() {
            return scaleY;
        }
    }

    private ZoomScaler() {
    }

    public static void init(Stage stage) {
        Screen primary = Screen.getPrimary();
        if (stage.isShowing()) {
            setScale(stage.getRenderScaleX(), stage.getRenderScaleY());
        } else {
            setScale(primary.getOutputScaleX(), primary.getOutputScaleY());
        }
        stage.renderScaleXProperty().addListener((obs, o, n) -> setScale(n.doubleValue(), renderScaleY));
        stage.renderScaleYProperty().addListener((obs, o, n) -> setScale(renderScaleX, n.doubleValue()));
    }

    static void setScale(double x, double y) {
        renderScaleX = x > 0 ? x : 1.0;
        renderScaleY = y > 0 ? y : 1.0;
    }

    public static double getRenderScaleX() {
        return renderScaleX;
    }

    public static double getRenderScaleY() {
        return renderScaleY;
    }

    /** The logical size of an image taken at device pixels. */
    public static Scale scaleImage(int width, int height) {
        return new Scale(width / renderScaleX, height / renderScaleY);
    }
}
