/*
 * Captures a finished frame load: its URL, whether it was the main frame, and the URL of the page
 * being crawled.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;

class FrameLoadFinishedInfo {

    private final String url;
    private final boolean mainFrame;
    private final String spiderUrl;

    public FrameLoadFinishedInfo(String spiderUrl, String originUrl, FrameLoadFinished eventFinished) {
        // originUrl serves only as the fallback for the main-frame check, and spiderUrl is stored
        // separately, so the two may differ.
        mainFrame = FrameMainChecker.isMainFrame(eventFinished::frame, originUrl, eventFinished.url());
        url = eventFinished.url();
        this.spiderUrl = spiderUrl;
    }

    String getUrl() {
        return url;
    }

    boolean isMainFrame() {
        return mainFrame;
    }

    String getSpiderUrl() {
        return spiderUrl;
    }

    @Override
    public String toString() {
        return "ImmutableFrameLoadFinished [mUrl=" + url + ", mIsMainFrame=" + mainFrame + "]";
    }
}
