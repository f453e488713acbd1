/*
 * Stand-in for `com.teamdev.jxbrowser.plugin.Plugins` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.plugin;

import com.teamdev.jxbrowser.plugin.callback.AllowPluginCallback;

import java.util.Optional;

/** The plugins of an engine and the callback that allows them. */
public final class Plugins {
    private volatile AllowPluginCallback allowPluginCallback;

    public void set(Class<AllowPluginCallback> callbackClass, AllowPluginCallback callback) {
        allowPluginCallback = callback;
    }

    public Optional<AllowPluginCallback> allowPluginCallback() {
        return Optional.ofNullable(allowPluginCallback);
    }
}
