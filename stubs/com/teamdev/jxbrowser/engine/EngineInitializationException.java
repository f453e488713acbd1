/*
 * Stand-in for `com.teamdev.jxbrowser.engine.EngineInitializationException` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine;

/** Thrown when an engine cannot be created. */
public class EngineInitializationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EngineInitializationException(String message) {
        super(message);
    }
}
