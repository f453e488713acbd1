/*
 * Keeps one static flag, shared by every registered navigation, that turns true once any frame has
 * finished or failed loading, and nothing shown ever resets it.
 */
package seo.spider.configwindows.authentication;

import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;

final class FrameLoadTracker {
    // Set once any frame has finished or failed loading
    private static boolean frameLoaded = false;

    static void register(Navigation navigation) {
        navigation.on(FrameLoadFinished.class, finished -> {
            frameLoaded = true;
        });
        navigation.on(FrameLoadFailed.class, failed -> {
            frameLoaded = true;
        });
    }
}
