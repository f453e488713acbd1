/*
 * Stand-in for `com.teamdev.jxbrowser.VersionInfo` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser;

/** Version details of the embedded Chromium; the stand-in carries no Chromium. */
public final class VersionInfo {
    private VersionInfo() {
    }

    /** @return the Chromium version, "unavailable" as the stand-in has none */
    public static String chromiumVersion() {
        return "unavailable";
    }
}
