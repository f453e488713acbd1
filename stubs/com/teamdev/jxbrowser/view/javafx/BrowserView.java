/*
 * Stand-in for `com.teamdev.jxbrowser.view.javafx.BrowserView` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.view.javafx;

import com.teamdev.jxbrowser.browser.Browser;

import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

/** The JavaFX view of a browser; the stand-in renders nothing, so it shows a note. */
public final class BrowserView extends StackPane {
    private final Browser browser;

    private BrowserView(Browser browser) {
        this.browser = browser;
        getChildren().add(new Label("The embedded browser is not available in this build."));
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }

    public Browser getBrowser() {
        return browser;
    }
}
