/*
 * Stand-in for `com.teamdev.jxbrowser.view.javafx.graphics.BitmapImage` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.view.javafx.graphics;

import com.teamdev.jxbrowser.ui.Bitmap;

import javafx.scene.image.Image;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

/** Turns a {@link Bitmap} into a JavaFX image. */
public final class BitmapImage {
    private BitmapImage() {
    }

    public static Image toToolkit(Bitmap bitmap) {
        final int width = bitmap.size().width();
        final int height = bitmap.size().height();
        final WritableImage image = new WritableImage(width, height);
        final PixelWriter writer = image.getPixelWriter();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                writer.setColor(x, y, Color.WHITE);
            }
        }
        return image;
    }
}
