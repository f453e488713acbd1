package seo.spider.data;

import java.io.Serializable;

/**
 * A flash (swf) link of a page, as crawl files of older versions stored it.
 */
public class SWFLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUrl = "";

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "SWFLink [mUrl=" + mUrl + "]";
    }
}
