/*
 * Stand-in for `com.teamdev.jxbrowser.plugin.callback.AllowPluginCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.plugin.callback;

import com.teamdev.jxbrowser.plugin.Plugin;

/** Decides whether a plugin may run. */
@FunctionalInterface
public interface AllowPluginCallback {
    Response on(Params params);

    /** The plugin asked about. */
    final class Params {
        private final Plugin plugin;

        public Params(Plugin plugin) {
            this.plugin = plugin;
        }

        public Plugin plugin() {
            return plugin;
        }
    }

    /** The decision. */
    final class Response {
        private final boolean allowed;

        private Response(boolean allowed) {
            this.allowed = allowed;
        }

        public static Response allow() {
            return new Response(true);
        }

        public static Response deny() {
            return new Response(false);
        }

        public boolean isAllowed() {
            return allowed;
        }
    }
}
