/*
 * Stores replacement robots.txt text for one website, whose name cannot change after construction,
 * plus a flag that turns the override on or off; a new override starts enabled.
 */
package seo.spider.config;

import java.io.Serializable;

public class RobotsOverride implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mWebsite;
    private String mCustomRobots;
    private boolean mOverrideEnabled;

    public RobotsOverride(String website, String customRobots) {
        mWebsite = website;
        mCustomRobots = customRobots;
        mOverrideEnabled = true;
    }

    public String getWebsite() {
        return mWebsite;
    }

    /**
     * Only the text and the flag can change; the website is fixed, so pointing at another site
     * needs a new instance.
     */
    public void setCustomRobots(String customRobots) {
        mCustomRobots = customRobots;
    }

    public String getCustomRobots() {
        return mCustomRobots;
    }

    public boolean isOverrideEnabled() {
        return mOverrideEnabled;
    }

    public void setOverrideEnabled(boolean overrideEnabled) {
        mOverrideEnabled = overrideEnabled;
    }

    @Override
    public String toString() {
        return "RobotsOverride[mWebsite=" + mWebsite + ", mOverrideEnabled=" + mOverrideEnabled + ", mCustomRobots=" + mCustomRobots;
    }
}
