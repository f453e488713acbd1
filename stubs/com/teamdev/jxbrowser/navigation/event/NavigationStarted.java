/*
 * Stand-in for `com.teamdev.jxbrowser.navigation.event.NavigationStarted` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.event.Event;

/** Reported when a navigation starts. */
public final class NavigationStarted implements Event {
    private final String url;
    private final boolean inMainFrame;

    public NavigationStarted(String url, boolean inMainFrame) {
        this.url = url;
        this.inMainFrame = inMainFrame;
    }

    public String url() {
        return url;
    }

    public boolean isInMainFrame() {
        return inMainFrame;
    }
}
