package seo.spider.data;

import java.io.Serializable;

/**
 * An image of a page (source url and alt text), as crawl files of older versions stored it.
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUrl = "";
    private String mAltText = "";

    public String getUrl() {
        return mUrl;
    }

    public String getAltText() {
        return mAltText;
    }

    @Override
    public String toString() {
        return "Image [mUrl=" + mUrl + ", mAltText=" + mAltText + "]";
    }
}
