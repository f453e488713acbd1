/*
 * Stand-in for `com.teamdev.jxbrowser.ui.Bitmap` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.ui;

/** A picture of a browser's content; the stand-in draws nothing, so every pixel is white. */
public final class Bitmap {
    private final Size size;

    public Bitmap(int width, int height) {
        this.size = new Size(width, height);
    }

    public Size size() {
        return size;
    }
}
