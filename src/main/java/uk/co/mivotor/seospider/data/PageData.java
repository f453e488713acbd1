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

    List<AmpHtmlLink> getAudioLinks();

    int getBodySize();

    String getCanonical();

    String getCharset();

    String getCharsetName();

    String getContentHash();

    String getContentType();

    CookieCollection getCookies();

    Map<Integer, List<String>> getCustomExtraction();

    OutboundLinkCounts getCustomFilterResults();

    int getDepth();

    String getDisplayUrl();

    long getDownloadTimeMs();

    String getEncodedUrl();

    List<SwfLink> getFlash();

    HtmlFormCollection getFormCollection();

    List<String> getH1Texts();

    List<String> getH2Texts();

    List<String> getH3Texts();

    Map<Integer, Integer> getHeadingCounts();

    List<JsLink> getHeadings();

    String getHost();

    List<MetaTag> getHreflangLinks();

    List<ExtendedLink> getHreflangTags();

    List<Link> getHrefs();

    HttpVersion getHttpVersion();

    List<ImageLink> getImageLinks();

    List<AhrefLink> getImages();

    List<Link> getInlinks();

    String getLanguage();

    List<RelPrevHttpLink> getLanguageErrors();

    List<LinkEntry> getLinkEntries();

    EncodedUrl getLinkPath();

    List<CssLink> getLinks();

    List<MetaTag> getLinksAll();

    List<String> getLoadedResources();

    String getMetaDescription();

    String getMetaKeywords();

    String getMetaRefresh();

    List<ExtendedLink> getMetaRefreshes();

    List<ImageLink> getMetaTags();

    OutboundLinkCounts getOutboundLinkCounts();

    List<PaginationLink> getPaginationLinks();

    String getPath();

    String getReasonPhrase();

    int getRedirectCount();

    List<RedirectLink> getRedirectLinks();

    String getRedirectUrl();

    List<Link> getRedirects();

    HttpHeaderCollection getRequestHeaders();

    CanonicalHttpLink getResponseDetails();

    HttpHeaderCollection getResponseHeaders();

    List<MetaTag> getScripts();

    List<String> getSecurityWarnings();

    String getSeoPath();

    int getStatusCode();

    Optional<RawStructuredData> getStructuredData();

    List<AhrefLink> getStylesheets();

    float getTextRatio();

    String getTitle();

    List<CanonicalHtmlLink> getTitles();

    int getWordCount();

    List<RobotsDirective> getXRobotsTags();

    boolean hasMixedContent();

    boolean hasOutlinks();

    boolean isAmp();

    boolean isBlockedByRobots();

    boolean isCanonicalised();

    boolean isCrawlInEscapedFragmentForm();

    boolean isExternal();

    boolean isHtml();

    boolean isHttps();

    boolean isImage();

    boolean isIndexable();

    boolean isJavaScript();

    boolean isNoFollow();

    boolean isPdf();

    boolean isRedirect();

    boolean isRendered();

    boolean isSecure();

    void transformStrings(StorageContext context);
}
