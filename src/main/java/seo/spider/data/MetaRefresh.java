package seo.spider.data;

import java.io.Serializable;

/**
 * A meta refresh tag (delay and target url) of a page, as crawl files of older versions stored it.
 */
public class MetaRefresh implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mDelay = "";
    private String mUrl = "";

    public String getDelay() {
        return mDelay;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "MetaRefresh [mDelay=" + mDelay + ", mUrl=" + mUrl + "]";
    }
}
