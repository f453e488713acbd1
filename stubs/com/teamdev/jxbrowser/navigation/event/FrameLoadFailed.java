/*
 * Stand-in for `com.teamdev.jxbrowser.navigation.event.FrameLoadFailed` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.net.NetError;

/** Reported when a frame failed to load. */
public final class FrameLoadFailed implements Event {
    private final Frame frame;
    private final String url;
    private final NetError error;

    public FrameLoadFailed(Frame frame, String url, NetError error) {
        this.frame = frame;
        this.url = url;
        this.error = error;
    }

    public Frame frame() {
        return frame;
    }

    public String url() {
        return url;
    }

    public NetError error() {
        return error;
    }

    @Override
    public String toString() {
        return "FrameLoadFailed[url=" + url + "]";
    }
}
