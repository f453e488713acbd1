/*
 * Holds all that was recorded for one crawled URL in stored form: headers and status, redirect,
 * titles, headings, meta tags, links, frames, hreflang sets, size, depth and hash. Apart from the
 * url passed to the constructor, every value comes from the stream, because the class has getters
 * only. Identity rests on the url alone: equals and hashCode use only mUrl, so two records of one
 * address with different data are equal in sets and maps.
 */
package seo.spider.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.mivotor.seospider.network.httpclient.HttpVersion;

/**
 * A crawled URL as crawl files of older versions stored it (Java-serialised). Such files are read
 * and each SpiderURL converted to a MemorySpiderUrl (seo.spider.spider.SpiderUrlConverter).
 */
public class SpiderURL implements Serializable {

    /**
     * Fixed at 1 so stored streams keep matching this class; changing it makes older files fail to
     * load.
     */
    private static final long serialVersionUID = 1L;

    /** How a URL redirected. */
    public enum RedirectType {
        /**
         * Enum constants are stored by name, so renaming one breaks reading streams that hold it.
         */
        HTTP,
        HSTS,
        JAVA_SCRIPT,
        META_REFRESH
    }

    //
    // NEVER RENAME THESE FIELDS AS THESE DEFINE THE FIELD NAME IN THE
    // PERSISTED FORMAT.
    //
    private String mUrl;
    /**
     * Maps each header name to all values sent under it, because a header may repeat.
     */
    private Map<String, List<String>> mHeaders = new HashMap<>();
    private int mStatusCode;
    private String mStatusText = "";
    private String mContentType = "";
    /**
     * Has no initializer, so it is null unless the stream holds a value; mHttpVersion behaves the
     * same, and callers must allow for null.
     */
    private RedirectType mRedirectType;
    private String mRedirectUrl = "";
    private String mTitle = "";
    private List<String> mTitles = new ArrayList<>();
    private long mResponseTime;
    private List<Image> mImages = new ArrayList<>();
    private List<CSSLink> mCssLinks = new ArrayList<>();
    private List<JSLink> mJsLinks = new ArrayList<>();
    private List<SWFLink> mSwfLinks = new ArrayList<>();
    private List<String> mH1s = new ArrayList<>();
    private List<String> mH2s = new ArrayList<>();
    private List<Meta> mMetaTags = new ArrayList<>();
    private List<MetaRefresh> mMetaRefreshes = new ArrayList<>();
    private List<HyperLink> mInternalLinks = new ArrayList<>();
    private List<HyperLink> mExternalLinks = new ArrayList<>();
    private List<String> mFrameUrls = new ArrayList<>();
    private int mWordCount;
    private int mCrawlDepth;
    private String mCanonicalUrl = "";
    private int mPageSize;
    private List<String> mXRobotsTags = new ArrayList<>();
    private String mRelNext = "";
    private String mRelPrev = "";
    private String mHash = "";
    private String mLastModified = "";
    /**
     * Another field without an initializer, so it can be null.
     */
    private HttpVersion mHttpVersion;
    private List<Hreflang> mHtmlHreflangs = new ArrayList<>();
    private List<Hreflang> mHttpHreflangs = new ArrayList<>();
    private List<Hreflang> mSitemapHreflangs = new ArrayList<>();

    /**
     * Sets only the url; every other field keeps its initializer, so lists start empty, strings ""
     * and numbers 0.
     */
    public SpiderURL(final String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusText() {
        return mStatusText;
    }

    public String getContentType() {
        return mContentType;
    }

    public RedirectType getRedirectType() {
        return mRedirectType;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<String> getTitles() {
        return mTitles;
    }

    public long getResponseTime() {
        return mResponseTime;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public List<CSSLink> getCssLinks() {
        return mCssLinks;
    }

    public List<JSLink> getJsLinks() {
        return mJsLinks;
    }

    public List<SWFLink> getSwfLinks() {
        return mSwfLinks;
    }

    public List<String> getH1s() {
        return mH1s;
    }

    public List<String> getH2s() {
        return mH2s;
    }

    public List<Meta> getMetaTags() {
        return mMetaTags;
    }

    public List<MetaRefresh> getMetaRefreshes() {
        return mMetaRefreshes;
    }

    public List<HyperLink> getInternalLinks() {
        return mInternalLinks;
    }

    public List<HyperLink> getExternalLinks() {
        return mExternalLinks;
    }

    public List<String> getFrameUrls() {
        return mFrameUrls;
    }

    public int getWordCount() {
        return mWordCount;
    }

    public int getCrawlDepth() {
        return mCrawlDepth;
    }

    public String getCanonicalUrl() {
        return mCanonicalUrl;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public List<String> getXRobotsTags() {
        return mXRobotsTags;
    }

    public String getRelNext() {
        return mRelNext;
    }

    public String getRelPrev() {
        return mRelPrev;
    }

    public String getHash() {
        return mHash;
    }

    public String getLastModified() {
        return mLastModified;
    }

    public HttpVersion getHttpVersion() {
        return mHttpVersion;
    }

    public List<Hreflang> getHtmlHreflangs() {
        return mHtmlHreflangs;
    }

    public List<Hreflang> getHttpHreflangs() {
        return mHttpHreflangs;
    }

    public List<Hreflang> getSitemapHreflangs() {
        return mSitemapHreflangs;
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof is false for null, so equals(null) returns false without reaching mUrl.
        if (obj instanceof SpiderURL) {
            final SpiderURL other = (SpiderURL) obj;
            return mUrl.equals(other.getUrl());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the url only, matching equals, so equal records land in the same bucket.
        return mUrl.hashCode();
    }

    @Override
    public String toString() {
        // Prints only url, status code and depth; the link lists and headers are left out.
        return "SpiderURL [mUrl=" + mUrl + ", mStatusCode=" + mStatusCode + ", mCrawlDepth=" + mCrawlDepth + "]";
    }
}
