/*
 * Stand-in for `com.teamdev.jxbrowser.engine.ChromiumProcessStartupFailureException` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine;

/** Thrown when the Chromium process fails to start. */
public class ChromiumProcessStartupFailureException extends EngineInitializationException {
    private static final long serialVersionUID = 1L;

    public ChromiumProcessStartupFailureException(String message) {
        super(message);
    }
}
