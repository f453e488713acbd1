/*
 * Stand-in for `com.teamdev.jxbrowser.frame.Frame` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.frame;

/** A frame of a loaded page. */
public interface Frame {
    boolean isMain();

    String html();

    <T> T executeJavaScript(String javaScript);
}
