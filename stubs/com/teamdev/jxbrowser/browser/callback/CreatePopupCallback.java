/*
 * Stand-in for `com.teamdev.jxbrowser.browser.callback.CreatePopupCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.browser.BrowserCallback;

/** Decides whether a page may open a popup. */
@FunctionalInterface
public interface CreatePopupCallback extends BrowserCallback {
    Response on(Params params);

    /** The popup request. */
    final class Params {
    }

    /** The decision. */
    final class Response {
        private final boolean create;

        private Response(boolean create) {
            this.create = create;
        }

        public static Response create() {
            return new Response(true);
        }

        public static Response suppress() {
            return new Response(false);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Response && ((Response) o).create == create;
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(create);
        }
    }
}
