/*
 * Stand-in for `com.teamdev.jxbrowser.event.Observer` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.event;

/** Receives one kind of event. */
@FunctionalInterface
public interface Observer<E extends Event> {
    void on(E event);
}
