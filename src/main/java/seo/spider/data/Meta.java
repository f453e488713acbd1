package seo.spider.data;

import java.io.Serializable;

/**
 * A meta tag (name and content) of a page, as crawl files of older versions stored it.
 */
public class Meta implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mName = "";
    private String mContent = "";

    public String getName() {
        return mName;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return "Meta [mName=" + mName + ", mContent=" + mContent + "]";
    }
}
