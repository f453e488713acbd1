/*
 * Stand-in for `com.teamdev.jxbrowser.browser.BrowserSettings` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.browser;

/** Settings of a {@link Browser}. */
public final class BrowserSettings {
    private boolean scrollbarsHidden;

    public void hideScrollbars() {
        scrollbarsHidden = true;
    }

    public boolean scrollbarsHidden() {
        return scrollbarsHidden;
    }
}
