/*
 * Stand-in for `com.teamdev.jxbrowser.net.callback.NetworkCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.net.callback;

/** Marker of the callbacks a {@link com.teamdev.jxbrowser.net.Network} takes. */
public interface NetworkCallback {
}
