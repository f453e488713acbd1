/*
 * Stand-in for `com.teamdev.jxbrowser.navigation.NavigationException` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.navigation;

/** Thrown when a navigation fails. */
public class NavigationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NavigationException(String message) {
        super(message);
    }
}
