/*
 * Builds an ImageView of the viewer's current image at its zoom and hands it to the viewer on the
 * JavaFX thread, unless cancelled first.
 */
package uk.co.mivotor.seospider.ui.image;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import uk.co.mivotor.utils.utils.AbstractCancellableTask;

/**
 * Shows the viewer's image at the viewer's zoom level. Run in the background; a newer zoom or
 * image cancels it.
 */
class ImageScaleTask extends AbstractCancellableTask {

    private final ImageViewer viewer;

    ImageScaleTask(ImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void perform() {
        Image image = viewer.image;
        if (image == null) {
            return;
        }
        // zoomPercent is a percentage: 150 gives 1.5, so a 400x300 image is fitted to 600x450.
        double scale = viewer.zoomPercent / 100.0;
        Platform.runLater(() -> {
            // Checked when the queued code runs, so a cancel that arrives after scheduling still
            // stops the display.
            if (!mCancelled) {
                ImageView imageView = new ImageView(image);
                imageView.setPreserveRatio(true);
                imageView.setSmooth(true);
                imageView.setFitWidth(image.getWidth() * scale);
                imageView.setFitHeight(image.getHeight() * scale);
                viewer.showImageView(imageView);
            }
        });
    }
}
