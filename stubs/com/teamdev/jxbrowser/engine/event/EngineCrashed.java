/*
 * Stand-in for `com.teamdev.jxbrowser.engine.event.EngineCrashed` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine.event;

import com.teamdev.jxbrowser.event.Event;

/** Reported when the engine's process ends abnormally. */
public final class EngineCrashed implements Event {
    private final int exitCode;

    public EngineCrashed(int exitCode) {
        this.exitCode = exitCode;
    }

    public int exitCode() {
        return exitCode;
    }

    @Override
    public String toString() {
        return "EngineCrashed[exitCode=" + exitCode + "]";
    }
}
