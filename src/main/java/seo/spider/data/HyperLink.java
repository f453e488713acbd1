/*
 * Holds one link a page had: its target url, anchor text, alt text and nofollow flag. It has only
 * getters, so its values come from the stored stream.
 */
package seo.spider.data;

import java.io.Serializable;

/**
 * An anchor link of a page, as crawl files of older versions stored it.
 */
public class HyperLink implements Serializable {

    /**
     * Part of the stored format; a different value makes existing streams unreadable into this
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String mUrl = "";
    private String mAnchorText = "";
    private String mAltText = "";
    private boolean mNofollow;

    public String getUrl() {
        return mUrl;
    }

    public String getAnchorText() {
        return mAnchorText;
    }

    public String getAltText() {
        return mAltText;
    }

    public boolean isNofollow() {
        return mNofollow;
    }

    @Override
    public String toString() {
        return "HyperLink [mUrl=" + mUrl + ", mAnchorText=" + mAnchorText + ", mAltText=" + mAltText
            + ", mNofollow=" + mNofollow + "]";
    }
}
