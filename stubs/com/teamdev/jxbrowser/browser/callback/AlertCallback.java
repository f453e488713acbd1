/*
 * Stand-in for `com.teamdev.jxbrowser.browser.callback.AlertCallback` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.browser.BrowserCallback;

/** A page's request for a dialog, answered through its {@link Action}. */
@FunctionalInterface
public interface AlertCallback extends BrowserCallback {
    void on(Params params, Action action);

    /** What the page asks for. */
    final class Params {
    }

    /** The answer to the page. */
    final class Action {
        private String outcome = "";

        public void ok() {
            outcome = "ok";
        }

        public String outcome() {
            return outcome;
        }
    }
}
