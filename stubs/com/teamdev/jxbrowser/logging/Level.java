/*
 * Stand-in for `com.teamdev.jxbrowser.logging.Level` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.logging;

/** Log levels of the engine library. */
public enum Level {
    OFF,
    ERROR,
    WARNING,
    INFO,
    DEBUG,
    ALL
}
