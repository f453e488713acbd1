/*
 * Stand-in for `com.teamdev.jxbrowser.engine.event.EngineClosed` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine.event;

import com.teamdev.jxbrowser.event.Event;

/** Reported once an engine has closed. */
public final class EngineClosed implements Event {
    @Override
    public String toString() {
        return "EngineClosed";
    }
}
