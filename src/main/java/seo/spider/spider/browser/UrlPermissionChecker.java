package seo.spider.spider.browser;

import java.util.concurrent.Semaphore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.SpiderDelegate;

/**
 * Calls the {@link SpiderDelegate} to check if the given url can be loaded.
 */
final class UrlPermissionChecker {
    private static final Logger logger = LogManager.getLogger(UrlPermissionChecker.class);

    private final Semaphore done = new Semaphore(0);
    private final SpiderDelegate checker;
    private boolean allowed = false;

    UrlPermissionChecker(SpiderDelegate checker) {
        this.checker = checker;
    }

    final boolean canLoad(String url) {
        checker.checkPermission(url, result -> {
            logger.debug(() -> String.format("canLoadUrl=%s for url=%s", result, url));

            allowed = result;
            done.release();
        });

        // Waits until the delegate has answered.
        done.acquireUninterruptibly();
        return allowed;
    }
}
