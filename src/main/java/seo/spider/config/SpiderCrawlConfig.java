/*
 * Holds every option for one crawl in a single serializable object: which kinds of resource to
 * crawl and store, limits on crawl size and URL shape, how redirects, canonicals, robots rules and
 * cookies are treated, the rendering window, a list of sitemap URLs, and which page details to
 * extract. The constructor fills all live settings through initDefaults and can then shrink the
 * crawl total. Deserialization goes through the private readObject hook, which reads each value by
 * field name with a fallback, clamps a few numbers and maps older flags onto newer settings. Most
 * accessors are plain, but the render-window size, the sitemap URLs and the cookie mode are
 * derived or reshaped on the way in or out.
 */
package seo.spider.config;

import java.awt.Dimension;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import seo.spider.url.UrlResolver;
import uk.co.mivotor.utils.serialisation.FieldsUnserialiser;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.StreamUtils;

public class SpiderCrawlConfig implements Serializable {
    /**
     * Kept at 1 so older streams still match the class; changes in the field set are absorbed
     * field by field in readObject rather than by changing this number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Used both by initDefaults and as the fallback in readObject when a stream has no crawler
     * mode, so both paths start from the same mode.
     */
    public static final CrawlerMode DEFAULT_CRAWLER_MODE = CrawlerMode.STANDARD;

    /**
     * Shared starting point for both render-window fields: initDefaults takes its Dimension and
     * the constant itself, and findRenderWindowSize falls back to it when no preset matches.
     */
    private static final RenderWindowSize DEFAULT_RENDER_WINDOW_SIZE = RenderWindowSize.GOOGLEBOT_MOBILE;
    /**
     * Boxed to match the Boolean field it seeds; initDefaults and readObject both use it so a
     * fresh or restored object is never left with a null rotation flag from these paths.
     */
    private static final Boolean DEFAULT_RENDER_WINDOW_ROTATE = false;

    private boolean mCrawlImages;
    private boolean mStoreImages;
    private boolean mCrawlCSS;
    private boolean mStoreCSS;
    private boolean mCrawlJavaScript;
    private boolean mStoreJavaScript;
    private boolean mCrawlSWF;
    private boolean mStoreSWF;
    private boolean mCrawlInternalLinks;
    private boolean mStoreInternalLinks;
    private boolean mCrawlExternalLinks;
    private boolean mStoreExternalLinks;
    private boolean mFollowInternalNoFollow;
    private boolean mfollowExternalNoFollow;

    /**
     * Not set by initDefaults, so it keeps Java's default false; readObject reads it from a stream
     * only to convert a true value into RobotsTxtMode.IGNORE and then clears it again, and no
     * accessor returns it.
     */
    private boolean mIgnoreRobots;

    private boolean mLimitSearchTotal;
    private int mSearchTotalLimit;

    private boolean mLimitSearchDepth;
    private int mSearchDepthLimit;

    /**
     * A setter stores any value, while readObject clamps a restored value into the range 1 to 200.
     */
    private int mMaxThreads;

    private boolean mCheckLinksOutsideFolder;

    /**
     * Never assigned in this class; readObject reads a stream value under this name only to choose
     * a fallback for mCookieStorage.
     */
    @Deprecated
    private boolean mAllowCookies;

    private int mResponseTimeoutInSeconds;
    private boolean mRequestAuthentication;
    private int mMax5xxRetries;

    @Deprecated
    private boolean mPauseOnHighMemoryUsage;

    private boolean mAlwaysFollowRedirects;
    private boolean mRespectNoindex;
    private boolean mRespectCanonical;

    private int mMaxRedirects;

    private boolean mLimitMaxURLLength;
    /**
     * Also passed to UrlResolver whenever sitemap URLs are normalized or validated, so changing it
     * changes which stored sitemap URLs survive getSitemapUrls.
     */
    private int mMaxURLLength;

    private boolean mLimitMaxFolderDepth;
    private int mMaxFolderDepth;

    private boolean mLimitMaxNumQueryStrings;
    private int mMaxNumQueryStrings;

    private boolean mCrawlCanonicals;
    private boolean mStoreCanonicals;
    private boolean mShowInternalBlockedByRobots;
    private boolean mShowExternalBlockedByRobots;
    private boolean mExtractImgSrcSet;
    private boolean mCrawlRelNextPrev;
    private boolean mStoreRelNextPrev;

    private boolean mRespectRelNextPrev;

    private CrawlerMode mCrawlerMode;
    private long mAjaxTimeoutMillis;
    /**
     * Holds the unrotated size; getRenderWindowSize swaps width and height on the way out when
     * mRenderWindowRotate is true.
     */
    private Dimension mRenderWindowSize;

    /**
     * Boxed Boolean, unboxed in getRenderWindowSize, so a usable object needs it assigned; both
     * initDefaults and readObject assign it.
     */
    private Boolean mRenderWindowRotate;

    private boolean mAllowRenderScreenShots;
    private boolean mCrawlHreflang;
    private boolean mStoreHreflang;
    private boolean mAllowBlobUrls;

    /**
     * Paired with mRenderWindowSize: setRenderWindowSizeData writes both, and readObject derives
     * this one from the restored Dimension when the stream has no value for it.
     */
    private RenderWindowSize mRenderWindowSizeData;

    private boolean mStoreOriginalHtml;
    private boolean mStoreRenderedHtml;

    private boolean mAlwaysFollowCanonicals;
    private boolean mCrawlSitemaps;
    private boolean mAutoDiscoverSitemaps;
    private boolean mCrawlSpecifiedSitemaps;
    /**
     * Holds URLs exactly as given; normalization happens on every call to getSitemapUrls instead
     * of when they are set.
     */
    private ArrayList<String> mSitemapUrls;

    /**
     * Replaces the older boolean mIgnoreRobots as the place the robots rule lives; readObject
     * moves an old true flag into this field as IGNORE.
     */
    private RobotsTxtMode mRobotsTxtMode;

    private boolean mCrawlAmpHtmlLinks;
    private boolean mStoreAmpHtmlLinks;
    private boolean mRespectHsts;
    private boolean mRespectSelfRefMetaRefresh;
    private boolean mIgnoreNonIndexableUrlsForOnPageFilters;
    private boolean mIgnorePaginatedUrlsForDuplicateFilters;
    private int mMaxLinks;
    private int mMaxPageSizeBytes;
    private boolean mCrawlMetaRefresh;
    private boolean mStoreMetaRefresh;
    private boolean mExtractPageTitles;
    private boolean mExtractMetaDescription;
    private boolean mExtractMetaKeywords;
    private boolean mExtractMetaRobots;
    private boolean mExtractH1;
    private boolean mExtractH2;
    private boolean mExtractIndexability;
    private boolean mExtractWordCount;
    private boolean mExtractTextToCodeRatio;
    private boolean mExtractHashValue;
    private boolean mExtractPageSize;
    private boolean mExtractResponseTime;
    private boolean mExtractLastModified;
    private boolean mExtractXRobots;
    private boolean mExtractForms;
    private boolean mCrawlIframes;
    private boolean mStoreIframes;
    private boolean mCrawlFragmentIdentifiers;
    private boolean mExtractHttpHeader;
    private boolean mExtractCookies;
    /**
     * For new objects this starts as SESSION; objects restored from a stream without this field
     * get PERSISTENT or NONE from the legacy cookie flag instead.
     */
    private CookieStorageMode mCookieStorage;

    /**
     * With withDefaults true, every setting keeps its initDefaults value, including a total limit
     * of 5,000,000; with false, everything else is the same but the total is switched on and
     * capped at 500. The cap must run after initDefaults, which would otherwise overwrite it.
     */
    public SpiderCrawlConfig(boolean withDefaults) {
        initDefaults();

        if (!withDefaults) {
            applyReducedSearchLimit();
        }
    }

    /**
     * Assigns the starting value of every setting except mIgnoreRobots, mAllowCookies and
     * mPauseOnHighMemoryUsage, which keep Java's false. Deserialization does not run this method
     * or the constructor, so any field added here also needs its own line in readObject, or
     * restored objects keep a zero, false or null value for it.
     */
    private void initDefaults() {
        mCrawlImages = true;
        mStoreImages = true;
        mCrawlCSS = true;
        mStoreCSS = true;
        mCrawlJavaScript = true;
        mStoreJavaScript = true;
        mCrawlSWF = true;
        mStoreSWF = true;
        mCrawlInternalLinks = true;
        mStoreInternalLinks = true;
        mCrawlExternalLinks = true;
        mStoreExternalLinks = true;
        mFollowInternalNoFollow = false;
        mfollowExternalNoFollow = false;

        mLimitSearchDepth = false;
        mSearchDepthLimit = 0;

        mLimitSearchTotal = true;
        // Five million is the total allowed with full defaults; applyReducedSearchLimit replaces
        // it with 500 for the reduced form.
        mSearchTotalLimit = 5_000_000;

        mMaxThreads = 5;
        mCheckLinksOutsideFolder = true;
        mResponseTimeoutInSeconds = 20;
        mRequestAuthentication = true;
        mMax5xxRetries = 0;
        mAlwaysFollowRedirects = false;
        mRespectNoindex = false;
        mRespectCanonical = false;

        mMaxRedirects = 5;

        mLimitMaxURLLength = false;
        mMaxURLLength = 2000;

        mLimitMaxFolderDepth = false;
        mMaxFolderDepth = 5;

        mLimitMaxNumQueryStrings = false;
        mMaxNumQueryStrings = 5;

        mCrawlCanonicals = true;
        mStoreCanonicals = true;

        mShowInternalBlockedByRobots = true;
        mShowExternalBlockedByRobots = true;

        mExtractImgSrcSet = false;
        mCrawlRelNextPrev = false;
        mStoreRelNextPrev = true;
        mRespectRelNextPrev = false;

        mCrawlerMode = DEFAULT_CRAWLER_MODE;
        mAjaxTimeoutMillis = 5000L;

        // Both render-window fields come from the same preset so the Dimension and the preset
        // agree from the start.
        mRenderWindowSize = DEFAULT_RENDER_WINDOW_SIZE.getDimension();
        mRenderWindowRotate = DEFAULT_RENDER_WINDOW_ROTATE;
        mAllowRenderScreenShots = true;
        mCrawlHreflang = false;
        mStoreHreflang = true;
        mAllowBlobUrls = true;
        mRenderWindowSizeData = DEFAULT_RENDER_WINDOW_SIZE;

        mStoreOriginalHtml = false;
        mStoreRenderedHtml = false;

        mAlwaysFollowCanonicals = false;
        mCrawlSitemaps = false;
        mAutoDiscoverSitemaps = true;
        mCrawlSpecifiedSitemaps = false;
        // Starts empty rather than null, so getSitemapUrls can loop over it at once and returns an
        // empty list.
        mSitemapUrls = new ArrayList<>();
        mRobotsTxtMode = RobotsTxtMode.RESPECT;

        mCrawlAmpHtmlLinks = false;
        mStoreAmpHtmlLinks = false;
        mRespectHsts = false;
        mRespectSelfRefMetaRefresh = false;
        mIgnoreNonIndexableUrlsForOnPageFilters = true;
        mIgnorePaginatedUrlsForDuplicateFilters = true;

        mMaxLinks = 10_000;
        mMaxPageSizeBytes = 50_000_000;

        mCrawlMetaRefresh = true;
        mStoreMetaRefresh = true;

        mExtractPageTitles = true;
        mExtractMetaDescription = true;
        mExtractMetaKeywords = true;
        mExtractMetaRobots = true;
        mExtractH1 = true;
        mExtractH2 = true;
        mExtractIndexability = true;
        mExtractWordCount = true;
        mExtractTextToCodeRatio = true;
        mExtractHashValue = true;
        mExtractPageSize = true;
        mExtractResponseTime = true;
        mExtractLastModified = true;
        mExtractXRobots = true;
        mExtractForms = true;
        mCrawlIframes = true;
        mStoreIframes = true;
        mCrawlFragmentIdentifiers = false;
        mExtractHttpHeader = false;
        mExtractCookies = false;
        mCookieStorage = CookieStorageMode.SESSION;
    }

    /**
     * Serialization hook that fills every field from the stream by name through
     * FieldsUnserialiser, each with a fallback used when the stream lacks that field. Because the
     * constructor does not run during deserialization, the fallbacks here are the only defaults a
     * restored object gets, and several differ from initDefaults. Some reads must follow others:
     * the robots migration must come after mRobotsTxtMode is read, and the render-window preset
     * fallback needs mRenderWindowSize already restored.
     */
    private void readObject(ObjectInputStream in) {
        final FieldsUnserialiser unserialiser = new FieldsUnserialiser(in);

        // The list form passes the current field name together with an alternative name, so a
        // stream that saved the value under the other name can still supply it; the same pattern
        // appears for CSS, JavaScript, SWF, external links, hreflang, AMP links and the
        // indexable-URL filter.
        mCrawlImages = unserialiser.get(Arrays.asList("mCrawlImages", "mCheckImages"), true);
        mStoreImages = unserialiser.get("mStoreImages", true);
        mCrawlCSS = unserialiser.get(Arrays.asList("mCrawlCSS", "mCheckCSS"), true);
        mStoreCSS = unserialiser.get("mStoreCSS", true);
        mCrawlJavaScript = unserialiser.get(Arrays.asList("mCrawlJavaScript", "mCheckJavaScript"), true);
        mStoreJavaScript = unserialiser.get("mStoreJavaScript", true);
        mCrawlSWF = unserialiser.get(Arrays.asList("mCrawlSWF", "mCheckSWF"), true);
        mStoreSWF = unserialiser.get("mStoreSWF", true);
        mCrawlInternalLinks = unserialiser.get("mCrawlInternalLinks", true);
        mStoreInternalLinks = unserialiser.get("mStoreInternalLinks", true);
        mCrawlExternalLinks = unserialiser.get(Arrays.asList("mCrawlExternalLinks", "mCheckExternalLinks"), true);
        mStoreExternalLinks = unserialiser.get("mStoreExternalLinks", true);
        mFollowInternalNoFollow = unserialiser.get("mFollowInternalNoFollow", false);
        mfollowExternalNoFollow = unserialiser.get("mfollowExternalNoFollow", false);
        mIgnoreRobots = unserialiser.get("mIgnoreRobots", false);
        mLimitSearchDepth = unserialiser.get("mLimitSearchDepth", false);
        mSearchDepthLimit = unserialiser.get("mSearchDepthLimit", 0);

        // A stream with no value here restores the total limit as off, although a freshly
        // constructed object starts with it on; the 5,000,000 fallback for the number matches
        // initDefaults.
        mLimitSearchTotal = unserialiser.get("mLimitSearchTotal", false);
        mSearchTotalLimit = unserialiser.get("mSearchTotalLimit", 5_000_000);

        // Clamped on load so a restored thread count always lies between 1 and 200, with 5 when
        // the stream has none; see readBoundedInt for the arithmetic.
        mMaxThreads = readBoundedInt(unserialiser, "mMaxThreads", 1, 200, 5);
        mCheckLinksOutsideFolder = unserialiser.get("mCheckLinksOutsideFolder", true);
        // The fallback here is 10 seconds, while initDefaults starts new objects at 20.
        mResponseTimeoutInSeconds = unserialiser.get("mResponseTimeoutInSeconds", 10);
        mRequestAuthentication = unserialiser.get("mRequestAuthentication", true);
        mMax5xxRetries = unserialiser.get("mMax5xxRetries", 0);
        mAlwaysFollowRedirects = unserialiser.get("mAlwaysFollowRedirects", false);
        mRespectNoindex = unserialiser.get("mRespectNoindex", false);
        mRespectCanonical = unserialiser.get("mRespectCanonical", false);
        mMaxRedirects = unserialiser.get("mMaxRedirects", 5);

        mLimitMaxURLLength = unserialiser.get("mLimitMaxURLLength", false);
        // When the URL-length limit is on, the stored value is kept but never above 2000: a stored
        // 3000 becomes 2000 and a stored 800 stays 800. When the limit is off, the stored number
        // is ignored and the length is reset to 2000.
        if (mLimitMaxURLLength) {
            mMaxURLLength = Math.min(unserialiser.get("mMaxURLLength", 2000), 2000);
        } else {
            mMaxURLLength = 2000;
        }

        mLimitMaxFolderDepth = unserialiser.get("mLimitMaxFolderDepth", false);
        // Folder depth and query-string count are restored as stored, with no cap, unlike the URL
        // length above.
        mMaxFolderDepth = unserialiser.get("mMaxFolderDepth", 5);

        mLimitMaxNumQueryStrings = unserialiser.get("mLimitMaxNumQueryStrings", false);
        mMaxNumQueryStrings = unserialiser.get("mMaxNumQueryStrings", 5);

        mCrawlCanonicals = unserialiser.get("mCrawlCanonicals", true);
        mStoreCanonicals = unserialiser.get("mStoreCanonicals", true);

        mShowInternalBlockedByRobots = unserialiser.get("mShowInternalBlockedByRobots", true);
        mShowExternalBlockedByRobots = unserialiser.get("mShowExternalBlockedByRobots", true);

        mExtractImgSrcSet = unserialiser.get("mExtractImgSrcSet", false);
        mCrawlRelNextPrev = unserialiser.get("mCrawlRelNextPrev", false);
        mStoreRelNextPrev = unserialiser.get("mStoreRelNextPrev", true);
        mRespectRelNextPrev = unserialiser.get("mRespectRelNextPrev", false);

        // Enum and object fields use the same shared defaults as initDefaults, so a stream missing
        // them restores standard mode, a 5000 ms AJAX timeout and the default unrotated window.
        mCrawlerMode = unserialiser.get("mCrawlerMode", DEFAULT_CRAWLER_MODE);
        mAjaxTimeoutMillis = unserialiser.get("mAjaxTimeoutMillis", 5000L);

        mRenderWindowSize = unserialiser.get("mRenderWindowSize", DEFAULT_RENDER_WINDOW_SIZE.getDimension());
        mRenderWindowRotate = unserialiser.get("mRenderWindowRotate", DEFAULT_RENDER_WINDOW_ROTATE);
        mAllowRenderScreenShots = unserialiser.get("mAllowRenderScreenShots", true);
        mCrawlHreflang = unserialiser.get("mCrawlHreflang", false);
        mStoreHreflang = unserialiser.get(Arrays.asList("mStoreHreflang", "mExtractHreflang"), true);
        mAllowBlobUrls = unserialiser.get("mAllowBlobUrls", true);
        // When the stream has no preset, one is derived from the Dimension just restored: the
        // first preset whose size equals it, otherwise the default preset, so the two render
        // fields stay consistent.
        mRenderWindowSizeData =
                unserialiser.get("mRenderWindowSizeData", findRenderWindowSize(mRenderWindowSize));

        mStoreOriginalHtml = unserialiser.get("mStoreOriginalHtml", false);
        mStoreRenderedHtml = unserialiser.get("mStoreRenderedHtml", false);

        mAlwaysFollowCanonicals = unserialiser.get("mAlwaysFollowCanonicals", false);
        mCrawlSitemaps = unserialiser.get("mCrawlSitemaps", false);
        mAutoDiscoverSitemaps = unserialiser.get("mAutoDiscoverSitemaps", true);
        mCrawlSpecifiedSitemaps = unserialiser.get("mCrawlSpecifiedSitemaps", false);
        // A fresh empty list is the fallback, keeping mSitemapUrls non-null for getSitemapUrls
        // when the stream has none.
        mSitemapUrls = unserialiser.get("mSitemapUrls", new ArrayList<String>());
        mRobotsTxtMode = unserialiser.get("mRobotsTxtMode", RobotsTxtMode.RESPECT);
        // Moves the old boolean into the newer robots mode: a stream with mIgnoreRobots true ends
        // with mode IGNORE whatever mode it stored, and the old flag is cleared so it carries no
        // state afterwards. This must come after mRobotsTxtMode is read, or that read would
        // overwrite IGNORE.
        if (mIgnoreRobots) {
            mIgnoreRobots = false;
            mRobotsTxtMode = RobotsTxtMode.IGNORE;
        }

        mCrawlAmpHtmlLinks = unserialiser.get("mCrawlAmpHtmlLinks", false);
        mStoreAmpHtmlLinks = unserialiser.get(Arrays.asList("mStoreAmpHtmlLinks", "mExtractAmpHtmlLinks"), false);
        mRespectHsts = unserialiser.get("mRespectHsts", false);
        mRespectSelfRefMetaRefresh = unserialiser.get("mRespectSelfRefMetaRefresh", false);
        mIgnoreNonIndexableUrlsForOnPageFilters =
                unserialiser.get(Arrays.asList("mIgnoreNonIndexableUrlsForOnPageFilters", "mOnlyCheckIndexablePagesForOnPageFilters"), true);
        mIgnorePaginatedUrlsForDuplicateFilters = unserialiser.get("mIgnorePaginatedUrlsForDuplicateFilters", true);
        mMaxLinks = unserialiser.get("mMaxLinks", 10_000);
        // Restored as stored with no bound, as are the link limit, redirect count and retry count;
        // only the thread count and URL length are bounded while loading.
        mMaxPageSizeBytes = unserialiser.get("mMaxPageSizeBytes", 50_000_000);
        mCrawlMetaRefresh = unserialiser.get("mCrawlMetaRefresh", true);
        mStoreMetaRefresh = unserialiser.get("mStoreMetaRefresh", true);

        mExtractPageTitles = unserialiser.get("mExtractPageTitles", true);
        mExtractMetaDescription = unserialiser.get("mExtractMetaDescription", true);
        mExtractMetaKeywords = unserialiser.get("mExtractMetaKeywords", true);
        mExtractMetaRobots = unserialiser.get("mExtractMetaRobots", true);
        mExtractH1 = unserialiser.get("mExtractH1", true);
        mExtractH2 = unserialiser.get("mExtractH2", true);
        mExtractIndexability = unserialiser.get("mExtractIndexability", true);
        mExtractWordCount = unserialiser.get("mExtractWordCount", true);
        mExtractTextToCodeRatio = unserialiser.get("mExtractTextToCodeRatio", true);
        mExtractHashValue = unserialiser.get("mExtractHashValue", true);
        mExtractPageSize = unserialiser.get("mExtractPageSize", true);
        mExtractResponseTime = unserialiser.get("mExtractResponseTime", true);
        mExtractLastModified = unserialiser.get("mExtractLastModified", true);
        mExtractXRobots = unserialiser.get("mExtractXRobots", true);
        mExtractForms = unserialiser.get("mExtractForms", true);
        mCrawlIframes = unserialiser.get("mCrawlIframes", true);
        mStoreIframes = unserialiser.get("mStoreIframes", true);
        mCrawlFragmentIdentifiers = unserialiser.get("mCrawlFragmentIdentifiers", false);
        mExtractHttpHeader = unserialiser.get("mExtractHttpHeader", false);
        mExtractCookies = unserialiser.get("mExtractCookies", false);
        // A stored mCookieStorage always wins. Without one, the legacy flag decides: mAllowCookies
        // true gives PERSISTENT, false or absent gives NONE. So an older stream never restores
        // SESSION, the mode new objects start with. The inner read runs every time, even when the
        // outer field is present.
        mCookieStorage = unserialiser.get("mCookieStorage",
                unserialiser.get("mAllowCookies", false) ? CookieStorageMode.PERSISTENT : CookieStorageMode.NONE);
    }

    /**
     * Reads an int and clamps it into minValue to maxValue. With the thread bounds 1 and 200: a
     * stored 500 gives min(500, 200) = 200 then max(200, 1) = 200; a stored 0 gives min(0, 200) =
     * 0 then max(0, 1) = 1; an absent value gives the default 5, which is already in range.
     */
    private int readBoundedInt(FieldsUnserialiser unserialiser, String fieldName, int minValue, int maxValue,
            int defaultValue) {
        return Math.max(Math.min(unserialiser.get(fieldName, defaultValue), maxValue), minValue);
    }

    /**
     * Turns the total limit on and sets it to 500, leaving every other setting alone. It is final,
     * so no subclass can replace it, which matters because the constructor calls it.
     */
    final public void applyReducedSearchLimit() {
        mSearchTotalLimit = 500;
        mLimitSearchTotal = true;
    }

    public void setCrawlImages(boolean crawlImages) {
        mCrawlImages = crawlImages;
    }

    public boolean getCrawlImages() {
        return mCrawlImages;
    }

    public void setStoreImages(boolean storeImages) {
        mStoreImages = storeImages;
    }

    public boolean getStoreImages() {
        return mStoreImages;
    }

    public void setCrawlCSS(boolean crawlCSS) {
        mCrawlCSS = crawlCSS;
    }

    public boolean getCrawlCSS() {
        return mCrawlCSS;
    }

    public void setStoreCSS(boolean storeCSS) {
        mStoreCSS = storeCSS;
    }

    public boolean getStoreCSS() {
        return mStoreCSS;
    }

    public void setCrawlJavaScript(boolean enabled) {
        mCrawlJavaScript = enabled;
    }

    public boolean getCrawlJavaScript() {
        return mCrawlJavaScript;
    }

    public void setStoreJavaScript(boolean storeJavaScript) {
        mStoreJavaScript = storeJavaScript;
    }

    public boolean getStoreJavaScript() {
        return mStoreJavaScript;
    }

    public void setCrawlSWF(boolean enabled) {
        mCrawlSWF = enabled;
    }

    public boolean getCrawlSWF() {
        return mCrawlSWF;
    }

    public void setStoreSWF(boolean storeSWF) {
        mStoreSWF = storeSWF;
    }

    public boolean getStoreSWF() {
        return mStoreSWF;
    }

    public void setCrawlInternalLinks(boolean enabled) {
        mCrawlInternalLinks = enabled;
    }

    public boolean getCrawlInternalLinks() {
        return mCrawlInternalLinks;
    }

    public void setStoreInternalLinks(boolean storeInternalLinks) {
        mStoreInternalLinks = storeInternalLinks;
    }

    public boolean getStoreInternalLinks() {
        return mStoreInternalLinks;
    }

    public void setCrawlExternalLinks(boolean enabled) {
        mCrawlExternalLinks = enabled;
    }

    public boolean getCrawlExternalLinks() {
        return mCrawlExternalLinks;
    }

    public void setStoreExternalLinks(boolean storeExternalLinks) {
        mStoreExternalLinks = storeExternalLinks;
    }

    public boolean getStoreExternalLinks() {
        return mStoreExternalLinks;
    }

    public void setCheckLinksOutsideFolder(boolean check) {
        mCheckLinksOutsideFolder = check;
    }

    public boolean getCheckLinksOutsideFolder() {
        return mCheckLinksOutsideFolder;
    }

    public void setFollowInternalNoFollow(boolean followInternalNoFollow) {
        mFollowInternalNoFollow = followInternalNoFollow;
    }

    public boolean getFollowInternalNoFollow() {
        return mFollowInternalNoFollow;
    }

    public void setFollowExternalNoFollow(boolean followExternalNoFollow) {
        mfollowExternalNoFollow = followExternalNoFollow;
    }

    public boolean getFollowExternalNoFollow() {
        return mfollowExternalNoFollow;
    }

    public void setRobotsTxtMode(RobotsTxtMode robotsTxtMode) {
        mRobotsTxtMode = robotsTxtMode;
    }

    public RobotsTxtMode getRobotsTxtMode() {
        return mRobotsTxtMode;
    }

    public final void setLimitSearchTotal(boolean limit) {
        mLimitSearchTotal = limit;
    }

    public boolean getLimitSearchTotal() {
        return mLimitSearchTotal;
    }

    public void setSearchTotalLimit(int limit) {
        mSearchTotalLimit = limit;
    }

    public int getSearchTotalLimit() {
        return mSearchTotalLimit;
    }

    public void setLimitSearchDepth(boolean limit) {
        mLimitSearchDepth = limit;
    }

    public boolean getLimitSearchDepth() {
        return mLimitSearchDepth;
    }

    public void setSearchDepthLimit(int limit) {
        mSearchDepthLimit = limit;
    }

    public int getSearchDepthLimit() {
        return mSearchDepthLimit;
    }

    /**
     * Stores any value, including zero or negative; only readObject clamps the thread count into 1
     * to 200.
     */
    public void setMaxThreads(int maxThreads) {
        mMaxThreads = maxThreads;
    }

    public int getMaxThreads() {
        return mMaxThreads;
    }

    /**
     * The parameter shares the field's name, so this. is needed to reach the field.
     */
    public void setResponseTimeoutInSeconds(int mResponseTimeoutInSeconds) {
        this.mResponseTimeoutInSeconds = mResponseTimeoutInSeconds;
    }

    public int getResponseTimeoutInSeconds() {
        return mResponseTimeoutInSeconds;
    }

    public void setRequestAuthentication(boolean requestAuthentication) {
        mRequestAuthentication = requestAuthentication;
    }

    public boolean getRequestAuthentication() {
        return mRequestAuthentication;
    }

    public int getMax5xxRetries() {
        return mMax5xxRetries;
    }

    public void setMax5xxRetries(int retryCount) {
        mMax5xxRetries = retryCount;
    }

    public void setAlwaysFollowRedirects(boolean followRedirects) {
        mAlwaysFollowRedirects = followRedirects;
    }

    public boolean getAlwaysFollowRedirects() {
        return mAlwaysFollowRedirects;
    }

    public void setAlwaysFollowCanonicals(boolean alwaysFollowCanonicals) {
        mAlwaysFollowCanonicals = alwaysFollowCanonicals;
    }

    public boolean getAlwaysFollowCanonicals() {
        return mAlwaysFollowCanonicals;
    }

    public void setRespectNoindex(boolean respectNoindex) {
        mRespectNoindex = respectNoindex;
    }

    public boolean getRespectNoindex() {
        return mRespectNoindex;
    }

    public void setRespectCanonical(boolean respectCanonical) {
        mRespectCanonical = respectCanonical;
    }

    public boolean getRespectCanonical() {
        return mRespectCanonical;
    }

    public void setRespectHsts(boolean respectHsts) {
        mRespectHsts = respectHsts;
    }

    public boolean getRespectHsts() {
        return mRespectHsts;
    }

    public void setRespectSelfRefMetaRefresh(boolean respectSelfRefMetaRefresh) {
        this.mRespectSelfRefMetaRefresh = respectSelfRefMetaRefresh;
    }

    public boolean getRespectSelfRefMetaRefresh() {
        return mRespectSelfRefMetaRefresh;
    }

    public void setIgnoreNonIndexableUrlsForOnPageFilters(boolean ignoreNonIndexableUrlsForOnPageFilters) {
        this.mIgnoreNonIndexableUrlsForOnPageFilters = ignoreNonIndexableUrlsForOnPageFilters;
    }

    public boolean getIgnoreNonIndexableUrlsForOnPageFilters() {
        return mIgnoreNonIndexableUrlsForOnPageFilters;
    }

    public void setIgnorePaginatedUrlsForDuplicateFilters(boolean ignorePaginatedUrlsForDuplicateFilters) {
        this.mIgnorePaginatedUrlsForDuplicateFilters = ignorePaginatedUrlsForDuplicateFilters;
    }

    public boolean getIgnorePaginatedUrlsForDuplicateFilters() {
        return mIgnorePaginatedUrlsForDuplicateFilters;
    }

    public int getMaxRedirects() {
        return mMaxRedirects;
    }

    public void setMaxRedirects(int maxRedirects) {
        mMaxRedirects = maxRedirects;
    }

    public int getMaxURLLength() {
        return mMaxURLLength;
    }

    /**
     * Stores the value as given; the 2000 cap and the reset when the limit is off apply only while
     * deserializing. The value also feeds sitemap URL normalization.
     */
    public void setMaxURLLength(int maxUrlLength) {
        mMaxURLLength = maxUrlLength;
    }

    public void setLimitMaxFolderDepth(boolean limitMaxFolderDepth) {
        mLimitMaxFolderDepth = limitMaxFolderDepth;
    }

    public boolean getLimitMaxFolderDepth() {
        return mLimitMaxFolderDepth;
    }

    public int getMaxFolderDepth() {
        return mMaxFolderDepth;
    }

    public void setMaxFolderDepth(int maxFolderDepth) {
        mMaxFolderDepth = maxFolderDepth;
    }

    public void setLimitMaxNumQueryStrings(boolean limitMaxNumQueryStrings) {
        mLimitMaxNumQueryStrings = limitMaxNumQueryStrings;
    }

    public boolean getLimitMaxNumQueryStrings() {
        return mLimitMaxNumQueryStrings;
    }

    public int getMaxNumQueryStrings() {
        return mMaxNumQueryStrings;
    }

    public void setMaxNumQueryStrings(int maxNumQueryStrings) {
        mMaxNumQueryStrings = maxNumQueryStrings;
    }

    public boolean getCrawlCanonicals() {
        return mCrawlCanonicals;
    }

    public void setCrawlCanonicals(boolean crawlCanonicals) {
        mCrawlCanonicals = crawlCanonicals;
    }

    public void setStoreCanonicals(boolean storeCanonicals) {
        mStoreCanonicals = storeCanonicals;
    }

    public boolean getStoreCanonicals() {
        return mStoreCanonicals;
    }

    public boolean getShowInternalBlockedByRobots() {
        return mShowInternalBlockedByRobots;
    }

    public boolean getShowExternalBlockedByRobots() {
        return mShowExternalBlockedByRobots;
    }

    public void setShowInternalBlockedByRobots(boolean showInternalBlockedByRobots) {
        mShowInternalBlockedByRobots = showInternalBlockedByRobots;
    }

    public void setShowExternalBlockedByRobots(boolean showExternalBlockedByRobots) {
        mShowExternalBlockedByRobots = showExternalBlockedByRobots;
    }

    public boolean getExtractImgSrcSet() {
        return mExtractImgSrcSet;
    }

    public void setExtractImgSrcSet(boolean extractImgSrcSet) {
        this.mExtractImgSrcSet = extractImgSrcSet;
    }

    public boolean getCrawlRelNextPrev() {
        return mCrawlRelNextPrev;
    }

    public void setCrawlRelNextPrev(boolean extractNextPrev) {
        mCrawlRelNextPrev = extractNextPrev;
    }

    public boolean getStoreRelNextPrev() {
        return mStoreRelNextPrev;
    }

    public void setStoreRelNextPrev(boolean storeRelNextPrev) {
        mStoreRelNextPrev = storeRelNextPrev;
    }

    public boolean getRespectRelNextPrev() {
        return mRespectRelNextPrev;
    }

    public void setRespectRelNextPrev(boolean followRelNextPrev) {
        mRespectRelNextPrev = followRelNextPrev;
    }

    public CrawlerMode getCrawlerMode() {
        return mCrawlerMode;
    }

    public void setCrawlerMode(CrawlerMode crawlerMode) {
        mCrawlerMode = crawlerMode;
    }

    public long getAjaxTimeoutMillis() {
        return mAjaxTimeoutMillis;
    }

    public void setAjaxTimeoutMillis(long ajaxTimeoutMillis) {
        this.mAjaxTimeoutMillis = ajaxTimeoutMillis;
    }

    public RenderWindowSize getRenderWindowSizeData() {
        return mRenderWindowSizeData;
    }

    /**
     * Returns the stored Dimension itself when not rotated, and a new Dimension with width and
     * height swapped when rotated: a stored 400 by 800 comes back as 800 by 400. Callers that
     * change the returned object in the unrotated case change the stored size too.
     */
    public Dimension getRenderWindowSize() {
        Dimension renderWindowSize = mRenderWindowSize;
        if (mRenderWindowRotate) {
            renderWindowSize = new Dimension(mRenderWindowSize.height, mRenderWindowSize.width);
        }
        return renderWindowSize;
    }

    /**
     * Keeps the preset and its Dimension in step by writing both. The rotation flag is not
     * touched, so a rotated config keeps returning the swapped size after the preset changes.
     */
    public void setRenderWindowSizeData(RenderWindowSize renderWindowSizeData) {
        mRenderWindowSizeData = renderWindowSizeData;
        mRenderWindowSize = renderWindowSizeData.getDimension();
    }

    /**
     * Returns the boxed flag as stored; getRenderWindowSize already applies it, so callers need
     * this only to show or copy the setting.
     */
    public Boolean getRenderWindowRotate() {
        return mRenderWindowRotate;
    }

    /**
     * Takes a primitive, so the stored Boolean is never set to null through this path.
     */
    public void setRenderWindowRotate(boolean renderWindowRotate) {
        mRenderWindowRotate = renderWindowRotate;
    }

    public boolean getAllowRenderScreenShots() {
        return mAllowRenderScreenShots;
    }

    public void setAllowRenderScreenShots(boolean allowRenderScreenShots) {
        mAllowRenderScreenShots = allowRenderScreenShots;
    }

    public void setCrawlHreflang(boolean crawlHreflang) {
        mCrawlHreflang = crawlHreflang;
    }

    public boolean getCrawlHreflang() {
        return mCrawlHreflang;
    }

    public void setStoreHreflang(boolean storeHreflang) {
        mStoreHreflang = storeHreflang;
    }

    public boolean getStoreHreflang() {
        return mStoreHreflang;
    }

    /**
     * Only initDefaults and readObject assign this flag, so it is true unless a stream stored
     * false.
     */
    public boolean getAllowBlobUrls() {
        return mAllowBlobUrls;
    }

    public void setStoreOriginalHtml(boolean storeOriginalHtml) {
        mStoreOriginalHtml = storeOriginalHtml;
    }

    public boolean getStoreOriginalHtml() {
        return mStoreOriginalHtml;
    }

    public void setStoreRenderedHtml(boolean storeRenderedHtml) {
        mStoreRenderedHtml = storeRenderedHtml;
    }

    public boolean getStoreRenderedHtml() {
        return mStoreRenderedHtml;
    }

    public boolean getCrawlSitemaps() {
        return mCrawlSitemaps;
    }

    public void setCrawlSitemaps(boolean crawlSitemaps) {
        mCrawlSitemaps = crawlSitemaps;
    }

    public boolean getAutoDiscoverSitemaps() {
        return mAutoDiscoverSitemaps;
    }

    public void setAutoDiscoverSitemaps(boolean autoDiscoverSitemaps) {
        mAutoDiscoverSitemaps = autoDiscoverSitemaps;
    }

    public boolean getCrawlSpecifiedSitemaps() {
        return mCrawlSpecifiedSitemaps;
    }

    public void setCrawlSpecifiedSitemaps(boolean crawlSpecifiedSitemaps) {
        mCrawlSpecifiedSitemaps = crawlSpecifiedSitemaps;
    }

    /**
     * Builds a new list on every call by normalizing each stored URL through UrlResolver with this
     * config and the current mMaxURLLength. A URL that throws MalformedURLException is dropped, so
     * the result can be shorter than the stored list while keeping the order of the rest. An empty
     * stored list gives an empty result, and changes to the returned list do not reach
     * mSitemapUrls.
     */
    public List<String> getSitemapUrls() {
        final List<String> urls = new ArrayList<>();
        for (String sitemapUrl : mSitemapUrls) {
            try {
                urls.add(UrlResolver.normalizeUrlWithHttp(sitemapUrl, this, mMaxURLLength));
            } catch (MalformedURLException e) {
                // continue
            }
        }
        return urls;
    }

    /**
     * Copies the given list, so later changes by the caller do not alter the stored URLs; the URLs
     * are stored raw and not checked here. validateSitemapUrls is the separate check.
     */
    public void setSitemapUrls(List<String> urls) {
        mSitemapUrls = new ArrayList<>(urls);
    }

    /**
     * Checks URLs without storing them, using the same normalization as getSitemapUrls. Empty
     * strings are skipped and never reported. Each URL that throws MalformedURLException adds one
     * message, and all messages are joined with newlines: two bad entries x and y give a false
     * result with reason "x is an invalid URL", a newline, then "y is an invalid URL". An empty
     * list, or one holding only empty strings, gives true.
     */
    public BooleanWithReason validateSitemapUrls(List<String> sitemapUrls) {
        final List<String> invalidUrls = new ArrayList<>();
        sitemapUrls.stream()
                .filter(StreamUtils.not(String::isEmpty))
                .forEach(sitemapUrl -> {
                    try {
                        UrlResolver.normalizeUrlWithHttp(sitemapUrl, this, mMaxURLLength);
                    } catch (MalformedURLException e) {
                        invalidUrls.add(sitemapUrl + " is an invalid URL");
                    }
                });

        return invalidUrls.isEmpty()
                ? BooleanWithReason.createTrue()
                : BooleanWithReason.createFalse(String.join("\n", invalidUrls));
    }

    public void setStoreAmpHtmlLinks(boolean storeAmpHTMLLinks) {
        mStoreAmpHtmlLinks = storeAmpHTMLLinks;
    }

    public boolean getStoreAmpHtmlLinks() {
        return mStoreAmpHtmlLinks;
    }

    public void setCrawlAmpHtmlLinks(boolean crawlAmpHTMLLinks) {
        mCrawlAmpHtmlLinks = crawlAmpHTMLLinks;
    }

    public boolean getCrawlAmpHtmlLinks() {
        return mCrawlAmpHtmlLinks;
    }

    public int getMaxLinks() {
        return mMaxLinks;
    }

    public void setMaxLinks(int maxLinks) {
        mMaxLinks = maxLinks;
    }

    public int getMaxPageSizeBytes() {
        return mMaxPageSizeBytes;
    }

    public void setMaxPageSizeBytes(int maxPageSizeBytes) {
        mMaxPageSizeBytes = maxPageSizeBytes;
    }

    public void setCrawlMetaRefresh(boolean crawlMetaRefresh) {
        mCrawlMetaRefresh = crawlMetaRefresh;
    }

    public boolean getCrawlMetaRefresh() {
        return mCrawlMetaRefresh;
    }

    public void setStoreMetaRefresh(boolean storeMetaRefresh) {
        mStoreMetaRefresh = storeMetaRefresh;
    }

    public boolean getStoreMetaRefresh() {
        return mStoreMetaRefresh;
    }

    public void setExtractPageTitles(boolean extractPageTitles) {
        mExtractPageTitles = extractPageTitles;
    }

    public boolean getExtractPageTitles() {
        return mExtractPageTitles;
    }

    public boolean getExtractMetaDescription() {
        return mExtractMetaDescription;
    }

    public void setExtractMetaDescription(boolean extractMetaDescription) {
        mExtractMetaDescription = extractMetaDescription;
    }

    public boolean getExtractMetaKeywords() {
        return mExtractMetaKeywords;
    }

    public void setExtractMetaKeywords(boolean extractMetaKeywords) {
        mExtractMetaKeywords = extractMetaKeywords;
    }

    public boolean getExtractMetaRobots() {
        return mExtractMetaRobots;
    }

    public void setExtractMetaRobots(boolean extractMetaRobots) {
        mExtractMetaRobots = extractMetaRobots;
    }

    public boolean getExtractH1() {
        return mExtractH1;
    }

    public void setExtractH1(boolean extractH1) {
        this.mExtractH1 = extractH1;
    }

    public boolean getExtractH2() {
        return mExtractH2;
    }

    public void setExtractH2(boolean extractH2) {
        mExtractH2 = extractH2;
    }

    public boolean getExtractIndexability() {
        return mExtractIndexability;
    }

    public void setExtractIndexability(boolean extractIndexability) {
        mExtractIndexability = extractIndexability;
    }

    public boolean getExtractWordCount() {
        return mExtractWordCount;
    }

    public void setExtractWordCount(boolean extractWordCount) {
        mExtractWordCount = extractWordCount;
    }

    public boolean getExtractTextToCodeRatio() {
        return mExtractTextToCodeRatio;
    }

    public void setExtractTextToCodeRatio(boolean extractTextToCodeRatio) {
        mExtractTextToCodeRatio = extractTextToCodeRatio;
    }

    public boolean getExtractHashValue() {
        return mExtractHashValue;
    }

    public void setExtractHashValue(boolean extractHashValue) {
        this.mExtractHashValue = extractHashValue;
    }

    public boolean getExtractPageSize() {
        return mExtractPageSize;
    }

    public void setExtractPageSize(boolean extractPageSize) {
        mExtractPageSize = extractPageSize;
    }

    public boolean getExtractResponseTime() {
        return mExtractResponseTime;
    }

    public void setExtractResponseTime(boolean extractResponseTime) {
        mExtractResponseTime = extractResponseTime;
    }

    public boolean getExtractLastModified() {
        return mExtractLastModified;
    }

    public void setExtractLastModified(boolean extractLastModified) {
        this.mExtractLastModified = extractLastModified;
    }

    public boolean getExtractXRobots() {
        return mExtractXRobots;
    }

    public void setExtractXRobots(boolean extractXRobots) {
        mExtractXRobots = extractXRobots;
    }

    public boolean getExtractForms() {
        return mExtractForms;
    }

    public void setExtractForms(boolean extractForms) {
        mExtractForms = extractForms;
    }

    public boolean getExtractHttpHeader() {
        return mExtractHttpHeader;
    }

    public void setExtractHttpHeader(boolean extractHttpHeader) {
        this.mExtractHttpHeader = extractHttpHeader;
    }

    public boolean getExtractCookies() {
        return mExtractCookies;
    }

    public void setExtractCookies(boolean extractCookies) {
        this.mExtractCookies = extractCookies;
    }

    public CookieStorageMode getCookieStorage() {
        return mCookieStorage;
    }

    public void setCookieStorage(CookieStorageMode cookieStorage) {
        this.mCookieStorage = cookieStorage;
    }

    public boolean getCrawlIframes() {
        return mCrawlIframes;
    }

    public void setCrawlIframes(boolean crawlIframes) {
        mCrawlIframes = crawlIframes;
    }

    public boolean getStoreIframes() {
        return mStoreIframes;
    }

    public void setStoreIframes(boolean storeIframes) {
        mStoreIframes = storeIframes;
    }

    public boolean getCrawlFragmentIdentifiers() {
        return mCrawlFragmentIdentifiers;
    }

    public void setCrawlFragmentIdentifiers(boolean crawlFragmentIdentifiers) {
        mCrawlFragmentIdentifiers = crawlFragmentIdentifiers;
    }

    /**
     * Looks for the preset whose Dimension equals the given one, comparing width and height; the
     * first match in enum order wins, and a size no preset has maps to the default preset. Used by
     * readObject when a stream holds a size but no preset.
     */
    private static RenderWindowSize findRenderWindowSize(Dimension dimension) {
        return Arrays.stream(RenderWindowSize.values())
                .filter(size -> size.getDimension().equals(dimension))
                .findFirst()
                .orElse(DEFAULT_RENDER_WINDOW_SIZE);
    }

    @Override
    public String toString() {
        // The separator comes from the running platform, so the text differs between systems with
        // different line endings.
        final String SEP = System.getProperty("line.separator");

        // Labels mostly repeat field names, but some differ: mLimitCrawlTotal and mCrawlTotalLimit
        // show the search-total fields, mLimitCrawlDepth and mCrawlDepthLimit the search-depth
        // fields, max5xxRetries shows mMax5xxRetries, and the iframe fields appear as
        // mCrawlIframeLinks and mStoreIframeLinks. Search logs by these labels rather than by
        // field name.
        String value = "SpiderCrawlConfig [" + SEP
                + "mCrawlImages=" + mCrawlImages + SEP
                + "mStoreImages=" + mStoreImages + SEP
                + "mCrawlCSS=" + mCrawlCSS + SEP
                + "mStoreCSS=" + mStoreCSS + SEP
                + "mCrawlJavaScript=" + mCrawlJavaScript + SEP
                + "mStoreJavaScript=" + mStoreJavaScript + SEP
                + "mCrawlSWF=" + mCrawlSWF + SEP
                + "mStoreSWF=" + mStoreSWF + SEP
                + "mCrawlInternalLinks=" + mCrawlInternalLinks + SEP
                + "mStoreInternalLinks=" + mStoreInternalLinks + SEP
                + "mCrawlExternalLinks=" + mCrawlExternalLinks + SEP
                + "mStoreExternalLinks=" + mStoreExternalLinks + SEP
                + "mFollowInternalNoFollow=" + mFollowInternalNoFollow + SEP
                + "mfollowExternalNoFollow=" + mfollowExternalNoFollow + SEP
                + "mRobotsTxtMode=" + mRobotsTxtMode + SEP
                + "mLimitCrawlTotal=" + mLimitSearchTotal + SEP
                + "mCrawlTotalLimit=" + mSearchTotalLimit + SEP
                + "mLimitCrawlDepth=" + mLimitSearchDepth + SEP
                + "mCrawlDepthLimit=" + mSearchDepthLimit + SEP
                + "mMaxThreads=" + mMaxThreads + SEP
                + "mResponseTimeoutInSeconds=" + mResponseTimeoutInSeconds + SEP
                + "mRequestAuthentication=" + mRequestAuthentication + SEP
                + "max5xxRetries=" + mMax5xxRetries + SEP
                + "mAlwaysFollowRedirects=" + mAlwaysFollowRedirects + SEP
                + "mAlwaysFollowCanonicals=" + mAlwaysFollowCanonicals + SEP
                + "mRespectNoindex=" + mRespectNoindex + SEP
                + "mRespectCanonical=" + mRespectCanonical + SEP
                + "mMaxRedirects=" + mMaxRedirects + SEP
                + "mLimitMaxURLLength=" + mLimitMaxURLLength + SEP
                + "mMaxURLLength=" + mMaxURLLength + SEP
                + "mLimitMaxFolderDepth=" + mLimitMaxFolderDepth + SEP
                + "mMaxFolderDepth=" + mMaxFolderDepth + SEP
                + "mLimitMaxNumQueryStrings=" + mLimitMaxNumQueryStrings + SEP
                + "mMaxNumQueryStrings=" + mMaxNumQueryStrings + SEP
                + "mCrawlCanonicals=" + mCrawlCanonicals + SEP
                + "mCrawlHreflang=" + mCrawlHreflang + SEP
                + "mStoreHreflang=" + mStoreHreflang + SEP
                + "mShowInternalBlockedByRobots=" + mShowInternalBlockedByRobots + SEP
                + "mShowExternalBlockedByRobots=" + mShowExternalBlockedByRobots + SEP
                + "mExtractImgSrcSet=" + mExtractImgSrcSet + SEP
                + "mCrawlRelNextPrev=" + mCrawlRelNextPrev + SEP
                + "mRespectRelNextPrev=" + mRespectRelNextPrev + SEP
                + "mCrawlerMode=" + mCrawlerMode + SEP
                + "mAjaxTimeoutMillis=" + mAjaxTimeoutMillis + SEP
                + "mRenderWindowSize=" + mRenderWindowSize + SEP
                + "mRenderWindowRotate=" + mRenderWindowRotate + SEP
                + "mAllowRenderScreenShots=" + mAllowRenderScreenShots + SEP
                + "mAllowBlobUrls=" + mAllowBlobUrls + SEP
                + "mRenderWindowSizeData=" + mRenderWindowSizeData + SEP
                + "mStoreOriginalHtml=" + mStoreOriginalHtml + SEP
                + "mStoreRenderedHtml=" + mStoreRenderedHtml + SEP
                + "mCrawlSitemaps=" + mCrawlSitemaps + SEP
                + "mAutoDiscoverSitemaps=" + mAutoDiscoverSitemaps + SEP
                + "mCrawlSpecifiedSitemaps=" + mCrawlSpecifiedSitemaps + SEP
                + "mSitemapUrls=" + mSitemapUrls + SEP
                + "mCrawlAmpHtmlLinks=" + mCrawlAmpHtmlLinks + SEP
                + "mStoreAmpHtmlLinks=" + mStoreAmpHtmlLinks + SEP
                + "mRespectHsts=" + mRespectHsts + SEP
                + "mRespectSelfRefMetaRefresh=" + mRespectSelfRefMetaRefresh + SEP
                + "mMaxLinks=" + mMaxLinks + SEP
                + "mMaxPageSizeBytes=" + mMaxPageSizeBytes + SEP
                + "mCrawlMetaRefresh=" + mCrawlMetaRefresh + SEP
                + "mStoreMetaRefresh=" + mStoreMetaRefresh + SEP
                + "mExtractPageTitles=" + mExtractPageTitles + SEP
                + "mExtractMetaDescription=" + mExtractMetaDescription + SEP
                + "mExtractMetaKeywords=";

        // The text is built in two statements; the first ends with the label for meta keywords and
        // this one begins with its value, so the two must stay together when lines are added or
        // moved.
        value += mExtractMetaKeywords + SEP
                + "mExtractMetaRobots=" + mExtractMetaRobots + SEP
                + "mExtractH1=" + mExtractH1 + SEP
                + "mExtractH2=" + mExtractH2 + SEP
                + "mExtractIndexability=" + mExtractIndexability + SEP
                + "mExtractWordCount=" + mExtractWordCount + SEP
                + "mExtractTextToCodeRatio=" + mExtractTextToCodeRatio + SEP
                + "mExtractHashValue=" + mExtractHashValue + SEP
                + "mExtractPageSize=" + mExtractPageSize + SEP
                + "mExtractLastModified=" + mExtractLastModified + SEP
                + "mExtractXRobots=" + mExtractXRobots + SEP
                + "mExtractForms=" + mExtractForms + SEP
                + "mCrawlIframeLinks=" + mCrawlIframes + SEP
                + "mStoreIframeLinks=" + mStoreIframes + SEP
                + "mCrawlFragmentIdentifiers=" + mCrawlFragmentIdentifiers + SEP
                + "mExtractHttpHeader=" + mExtractHttpHeader + SEP
                + "mExtractCookies=" + mExtractCookies + SEP
                + "mCookieStorage=" + mCookieStorage + "]";

        return value;
    }
}
