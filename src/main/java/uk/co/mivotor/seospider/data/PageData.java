/*
 * Declares the read-only view of one crawled page that its callers query: the address in several
 * forms, the HTTP response and its headers, extracted content such as titles, headings and meta
 * tags, the links the page holds grouped by kind, and yes/no checks over these values. Several
 * values come in two shapes, a plain string or string list and a richer link or directive object.
 * Every method returns a value except transformStrings, which takes a StorageContext, the same
 * kind of context whose normalize QueueUrl and LanguageInfo apply to their strings.
 */
package uk.co.mivotor.seospider.data;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import seo.spider.results.OutboundLinkCounts;
import uk.co.mivotor.seospider.data.cookies.CookieCollection;
import uk.co.mivotor.seospider.data.forms.HtmlFormCollection;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.seospider.network.httpclient.HttpVersion;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;

/**
 * What a crawled page offers to the tabs, filters, columns and reports: its address, response,
 * content and the links it holds. Kept in memory or backed by the database (see UrlRecord).
 */
public interface PageData {

    List<AmpHtmlLink> getAmpHtmlLinks();

    int getBodySize();

    /**
     * Gives the HTTP canonical as a plain address; getCanonicalHttpLink is its link-object
     * counterpart, as getCanonicalHtmlUrls is for getCanonicalHtmlLinks.
     */
    String getCanonicalHttpUrl();

    List<Link> getRelPrevLinks();

    String getStructuredDataParseErrorMessage();

    String getRenderedContent();

    String getPrettyUrl();

    String getContentType();

    List<String> getContentTypes();

    CookieCollection getCookies();

    int getDepth();

    String getDisplayUrl();

    long getDownloadTimeMs();

    String getEncodedUrl();

    List<SwfLink> getFlash();

    HtmlFormCollection getFormCollection();

    List<String> getH1Texts();

    List<String> getH2Texts();

    List<String> getTitles();

    Map<Integer, Integer> getCustomSearchMatches();

    List<JsLink> getJsLinks();

    Map<Integer, List<String>> getCustomExtraction();

    String getHost();

    List<ExtendedLink> getHreflangAll();

    List<AnchorLink> getRelNextHttpLinks();

    List<ExtendedLink> getHreflangHtml();

    List<MetaTag> getMetaKeywordsTags();

    List<ExtendedLink> getHreflangSitemapLinks();

    List<Link> getCanonicalLinks();

    HttpVersion getHttpVersion();

    List<ImageLink> getImageLinks();

    List<AhrefLink> getImages();

    List<Link> getInlinks();

    int getCrawlCount();

    List<String> getCanonicalHtmlUrls();

    List<BaseHrefLink> getRelPrevHttpLinks();

    List<LinkEntry> getLinkEntries();

    /**
     * Returned as an EncodedUrl, unlike the other addresses here, which are plain strings.
     */
    EncodedUrl getRedirectTarget();

    List<CssLink> getLinks();

    List<MetaTag> getMetaRobotsTags();

    List<String> getLoadedResources();

    String getMatchedRobotsTxtLine();

    String getMetaDescription();

    String getMetaRefresh();

    List<ExtendedLink> getMetaRefreshes();

    List<ImageLink> getMetaTags();

    /**
     * Absence is given as an empty Optional, so callers test for presence rather than null;
     * getStructuredData follows the same rule.
     */
    Optional<AmpHtmlValidationData> getAmpHtmlValidationData();

    OutboundLinkCounts getOutboundLinkCounts();

    List<PaginationLink> getPaginationLinks();

    String getContent();

    List<MetaRefreshLink> getMetaRefreshLinks();

    String getReasonPhrase();

    int getRedirectCount();

    List<RedirectLink> getRedirectLinks();

    String getMd5sum();

    List<Link> getRedirects();

    List<RelNextLink> getRelNextHtmlLinks();

    HttpHeaderCollection getResponseHeaders();

    CanonicalHttpLink getCanonicalHttpLink();

    HttpHeaderCollection getRequestHeaders();

    List<MetaRefresh> getMetaRefreshTags();

    List<MetaTag> getMetaDescriptionTags();

    /**
     * The raw values as strings; getXRobotsTags gives RobotsDirective objects, whose contains
     * matches a directive case-insensitively among the trimmed comma-separated parts.
     */
    List<String> getXRobotsTagValues();

    String getSeoPath();

    List<Link> getRelNextLinks();

    List<SitemapXmlLink> getSitemapXmlLinks();

    int getStatusCode();

    Optional<RawStructuredData> getStructuredData();

    List<RelPrevLink> getStructuredDataTypes();

    List<AhrefLink> getStylesheets();

    float getTextRatio();

    String getTitle();

    List<CanonicalHtmlLink> getCanonicalHtmlLinks();

    List<FormLink> getIframeLinks();

    int getWordCount();

    List<RobotsDirective> getXRobotsTags();

    boolean hasFrameOptionsHeader();

    boolean hasCspHeader();

    boolean hasMixedContent();

    boolean hasOutlinks();

    boolean hasReferrerPolicyHeader();

    boolean isAmp();

    boolean isBlockedByRobots();

    boolean isCanonicalised();

    boolean hasNosniffHeader();

    boolean isCrawlInEscapedFragmentForm();

    boolean isExternal();

    boolean isValidBookmark();

    boolean isHttps();

    boolean isInternal();

    boolean isSelfRefMetaRefresh();

    boolean isFirstPaginationPage();

    boolean isNoFollow();

    boolean hasSelfOrNoCanonical();

    boolean isRedirect();

    boolean isLoadedAsAResource();

    boolean hasHstsHeader();

    /**
     * Takes the StorageContext whose normalize QueueUrl.transformStrings and
     * LanguageInfo.setStorageContext apply to their string fields, so that equal strings of one
     * crawl can be held once.
     */
    void transformStrings(StorageContext context);
}
