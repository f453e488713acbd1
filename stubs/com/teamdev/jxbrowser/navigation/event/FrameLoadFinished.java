/*
 * Stand-in for `com.teamdev.jxbrowser.navigation.event.FrameLoadFinished` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.frame.Frame;

/** Reported when a frame has loaded. */
public final class FrameLoadFinished implements Event {
    private final Frame frame;
    private final String url;

    public FrameLoadFinished(Frame frame, String url) {
        this.frame = frame;
        this.url = url;
    }

    public Frame frame() {
        return frame;
    }

    public String url() {
        return url;
    }

    @Override
    public String toString() {
        return "FrameLoadFinished[url=" + url + "]";
    }
}
