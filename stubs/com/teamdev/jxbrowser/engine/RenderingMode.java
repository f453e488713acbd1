/*
 * Stand-in for `com.teamdev.jxbrowser.engine.RenderingMode` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine;

/** How the engine draws pages. */
public enum RenderingMode {
    HARDWARE_ACCELERATED,
    OFF_SCREEN
}
