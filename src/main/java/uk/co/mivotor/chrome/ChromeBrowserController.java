/*
 * Singleton that closes every tracked browser on one background thread. closeAllBrowsers returns
 * at once, and the close and clear run later, in order with other tasks on that executor.
 */
package uk.co.mivotor.chrome;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public enum ChromeBrowserController {
    INSTANCE;

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final List<ChromeBrowser> mBrowsers = new ArrayList<>();

    public void closeAllBrowsers() {
        mExecutor.execute(() -> {
            mBrowsers.forEach(ChromeBrowser::close);
            mBrowsers.clear();
        });
    }
}
