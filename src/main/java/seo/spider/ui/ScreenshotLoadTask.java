package seo.spider.ui;

import java.io.File;

import javafx.application.Platform;
import javafx.scene.image.Image;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.AbstractCancellableTask;

/**
 * Loads the stored screenshot of the selected page in the background and shows it in the
 * screenshot pane. A page with no stored screenshot (it redirected by JavaScript or meta refresh)
 * shows the redirected message instead.
 */
class ScreenshotLoadTask extends AbstractCancellableTask {

    private static final Logger LOGGER = LogManager.getLogger(ScreenshotLoadTask.class);

    private final ScreenshotPane pane;
    private final UrlRecord record;

    ScreenshotLoadTask(ScreenshotPane pane, UrlRecord record) {
        this.pane = pane;
        this.record = record;
    }

    @Override
    public void perform() {
        File file = record.getCrawlContext().getScreenshotStore().getScreenshotFile(record);
        if (file == null || !file.isFile()) {
            LOGGER.debug(() -> "No screenshot stored for " + record.getEncodedUrl());
            Platform.runLater(() -> {
                if (!mCancelled) {
                    pane.viewer.setContent(pane.redirectedPane);
                }
            });
            return;
        }
        Image image = new Image(file.toURI().toString());
        Platform.runLater(() -> {
            if (!mCancelled) {
                pane.screenshot = image;
                pane.viewer.setImage(image);
            }
        });
    }
}
