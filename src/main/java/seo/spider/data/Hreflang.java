package seo.spider.data;

import java.io.Serializable;

/**
 * An hreflang alternate of a page, as crawl files of older versions stored it.
 */
public class Hreflang implements Serializable {

    private static final long serialVersionUID = 1L;

    //
    // NEVER RENAME THESE FIELDS AS THESE DEFINE THE FIELD NAME IN THE
    // PERSISTED FORMAT.
    //
    private String mLanguage = "";
    private String mRegion = "";
    private String mUrl = "";

    public String getLanguage() {
        return mLanguage;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "Hreflang [mLanguage=" + mLanguage + ", mRegion=" + mRegion + ", mUrl=" + mUrl + "]";
    }
}
