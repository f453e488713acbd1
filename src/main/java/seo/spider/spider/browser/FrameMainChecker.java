package seo.spider.spider.browser;

import com.teamdev.jxbrowser.frame.Frame;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JxBrowser throws in some situations when frame.isMain() is called, so we wrap it with try/catch and log the issue.
 */
class FrameMainChecker {
    private static final Logger logger = LogManager.getLogger(FrameMainChecker.class);

    private FrameMainChecker() {
        // Utility class
    }

    static boolean isMainFrame(Supplier<Frame> frameSupplier, String origUrl, String currentUrl) {

        boolean isMainFrame = origUrl.equals(currentUrl);  // Fall back

        try {
            isMainFrame = frameSupplier.get().isMain();
        } catch (IllegalStateException e) {
            logger.warn(() -> "IllegalStateException calling frame.isMain() for eventUrl: " + currentUrl + ", spiderUrl: " + origUrl);
        }

        return isMainFrame;
    }
}
