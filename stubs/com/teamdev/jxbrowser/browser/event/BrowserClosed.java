/*
 * Stand-in for `com.teamdev.jxbrowser.browser.event.BrowserClosed` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.event.Event;

/** Reported once a browser has closed. */
public final class BrowserClosed implements Event {
    @Override
    public String toString() {
        return "BrowserClosed";
    }
}
