/*
 * Stand-in for `com.teamdev.jxbrowser.os.Environment` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.os;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/** The operating environment checks of the engine library. */
public final class Environment {
    private Environment() {
    }

    /** @return the folder the library would unpack Chromium into */
    public static Path defaultChromiumDir() {
        return Paths.get(System.getProperty("user.home"), ".jxbrowser");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }

    /** @return false: the stand-in holds no Chromium binaries, so no platform is supported */
    public static boolean isSupported() {
        return false;
    }
}
