/*
 * Captures a failed frame load when the event arrives: the failing URL, its network error and
 * whether it hit the main frame.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.net.NetError;

class FrameLoadFailedInfo {

    private final String url;
    private final boolean mainFrame;
    private final NetError netError;

    public FrameLoadFailedInfo(String requestedUrl, FrameLoadFailed frameLoadFailed) {
        // Main-frame status comes from the event's frame, falling back to comparing the requested
        // URL with the failed URL if the frame cannot be queried.
        mainFrame = FrameMainChecker.isMainFrame(frameLoadFailed::frame, requestedUrl, frameLoadFailed.url());
        url = frameLoadFailed.url();
        netError = frameLoadFailed.error();
    }

    String getUrl() {
        return url;
    }

    boolean isMainFrame() {
        return mainFrame;
    }

    public NetError getNetError() {
       return this.netError;
    }

    @Override
    public String toString() {
        return "ImmutableFrameLoadFailed [mUrl=" + url + ", mIsMainFrame=" + mainFrame + ", mNetError=" + netError + "]";
    }
}
