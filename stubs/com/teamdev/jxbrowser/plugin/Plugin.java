/*
 * Stand-in for `com.teamdev.jxbrowser.plugin.Plugin` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.plugin;

/** A browser plugin. */
public final class Plugin {
    private final String name;

    public Plugin(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "Plugin[" + name + "]";
    }
}
