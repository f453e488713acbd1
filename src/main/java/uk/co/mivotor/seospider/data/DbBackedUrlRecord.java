/*
 * Presents a crawled page as a UrlRecord whose data lives in database tables, keeping the loaded
 * MemorySpiderUrl only through a weak reference so memory can be reclaimed. Getters go through
 * getPage, which reloads the page from the DbContext page cache once the reference is cleared. The
 * private load helpers fill in one slice of data at a time, such as outlinks, HTML, headers or
 * cookies, through the page's LoadStatus. The main page row is written on the calling thread,
 * while the secondary tables are written on a shared static executor.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.sql.SQLNonTransientConnectionException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.results.OutboundLinkCounts;
import seo.spider.results.ResultsContext;
import uk.co.mivotor.db.utils.UserCancelledRuntimeException;
import uk.co.mivotor.seospider.data.cookies.CookieCollection;
import uk.co.mivotor.seospider.data.forms.HtmlFormCollection;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.seospider.db.AmpTable;
import uk.co.mivotor.seospider.db.CustomExtractionTable;
import uk.co.mivotor.seospider.db.CustomSearchTable;
import uk.co.mivotor.seospider.db.LinksTableOperations;
import uk.co.mivotor.seospider.db.LoadedResourcesTableOperations;
import uk.co.mivotor.seospider.db.UrlKeyPair;
import uk.co.mivotor.seospider.db.UrlTableStore;
import uk.co.mivotor.seospider.network.httpclient.HttpVersion;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.db.DbStorageStrategy;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.utils.urlutil.DisplayURL;

public class DbBackedUrlRecord extends UrlRecord {

    private static final Logger logger = LogManager.getLogger(DbBackedUrlRecord.class);

    /**
     * shutdownExecutor calls this factory again after shutting down the old executor, so later
     * writes still have an executor to go to.
     */
    private static Supplier<ExecutorService> executorFactory = () -> new BlockingExecutor(100, "sql");

    /**
     * Static, so secondary-table writes from every record are submitted to this one executor until
     * shutdownExecutor replaces it.
     */
    private static ExecutorService executor = executorFactory.get();

    /**
     * The encoded URL, used as the key for the page cache and for every table lookup. The
     * constructor parameter is named urlHash, but it receives getEncodedUrl() or the URL passed to
     * forUrl.
     */
    private final String url;
    /**
     * Weak, so a record does not keep its page alive. reloadPage reassigns it and invalidateCache
     * clears it. When forUrl passes a null page, get() returns null, so the first getPage loads
     * from the cache.
     */
    private WeakReference<MemorySpiderUrl> cachedPage;

    private DbBackedUrlRecord(String urlHash, MemorySpiderUrl page, ResultsContext crawlContext) {
        super(crawlContext);
        this.url = urlHash;
        this.cachedPage = new WeakReference<>(page);
    }

    /**
     * For a page whose link entries are held in memory. The page row is inserted on this thread,
     * then the links, custom search, custom extraction, loaded resources and AMP rows are queued
     * on the executor, so they may be written after this method returns.
     */
    public static DbBackedUrlRecord wrapLoaded(MemorySpiderUrl spiderUrl, ResultsContext crawlContext) {
        DbBackedUrlRecord result = new DbBackedUrlRecord(spiderUrl.getEncodedUrl(), spiderUrl, crawlContext);
        // The page row is written before any of the secondary writes are queued.
        result.getCrawlDataOps().insert(spiderUrl);

        executor.execute(() -> {
            result.getLinksTable().insertLinks(spiderUrl.getEncodedUrl(), spiderUrl.getLinkEntries());
            result.getCustomSearchTable().insert(spiderUrl);
            result.getCustomExtractionTable().insert(spiderUrl);
            result.getLoadedResourcesTable().saveResources(spiderUrl);
            result.getAmpTable().insert(spiderUrl);
        });

        return result;
    }

    public static DbBackedUrlRecord wrapUnloaded(MemorySpiderUrl spiderUrl, ResultsContext crawlContext) {
        DbBackedUrlRecord result = new DbBackedUrlRecord(spiderUrl.getEncodedUrl(), spiderUrl, crawlContext);
        // Unlike wrapLoaded, the link entries go to the bulk links importer instead of the links
        // table, and this happens before the page row is inserted.
        result.getDbContext().getLinksImporter().addLinks(spiderUrl.getLinkEntries());

        result.getCrawlDataOps().insert(spiderUrl);

        // The same secondary writes as wrapLoaded except the links, which the importer above
        // already took.
        executor.execute(() -> {
            result.getCustomSearchTable().insert(spiderUrl);
            result.getCustomExtractionTable().insert(spiderUrl);
            result.getLoadedResourcesTable().saveResources(spiderUrl);
            result.getAmpTable().insert(spiderUrl);
        });

        return result;
    }

    /**
     * No page is attached, so all data is fetched from the page cache on first access.
     */
    public static UrlRecord forUrl(String url, ResultsContext crawlContext) {
        return new DbBackedUrlRecord(url, null, crawlContext);
    }

    public static void shutdownExecutor() {
        // ExecutorService.shutdown stops new submissions but does not wait for queued tasks. The
        // replacement below takes every task submitted afterwards.
        executor.shutdown();
        executor = executorFactory.get();
    }

    /**
     * The task fetches the links table operations on the executor's thread, which makes DbContext
     * return or create that thread's context.
     */
    public static void releaseDbContext(DbContext dbContext) {
        // The semaphore starts with zero permits, so the caller blocks until the submitted task
        // has released one; interrupts do not end the wait.
        Semaphore lock = new Semaphore(0);
        executor.execute(() -> {
            dbContext.getLinksTableOperations();
            lock.release();
        });
        lock.acquireUninterruptibly();
    }

    @Override
    public void flush() {
        // The page row is rewritten on this thread. The link and resource deletes, the AMP delete
        // and the search and extraction inserts are queued on the executor.
        getCrawlDataOps().insert(this);
        executor.execute(() -> {
            getLinksTable().deleteLinksFrom(this);
            getCustomSearchTable().insert(this);
            getCustomExtractionTable().insert(this);
            getLoadedResourcesTable().deleteResources(getEncodedUrl());
            getAmpTable().delete(getEncodedUrl());
        });
    }

    @Override
    public void ensureStructuredDataComputed() {
        getPage().ensureStructuredDataComputed();
    }

    @Override
    public void setStatusCode(int newStatus) {
        // The in-memory page is changed first and the table is then updated from that page, so the
        // cached copy and the row agree; the next two setters follow the same order.
        MemorySpiderUrl page = getPage();
        page.setStatusCode(newStatus);
        getCrawlDataOps().updateStatus(page);
    }


    @Override
    public void setTitle(String newTitle) {
        MemorySpiderUrl page = getPage();
        page.setTitle(newTitle);
        getCrawlDataOps().updateTitle(page);
    }

    @Override
    public void setMetaDescription(String metaDescription) {
        MemorySpiderUrl page = getPage();
        page.setMetaDescription(metaDescription);
        getCrawlDataOps().updateMetaDescriptions(page);
    }

    @Override
    public void addResource(HreflangSitemapLink resource) {
        // Outlinks are loaded first, so the resource is added to the full link list. The insert
        // runs on this thread, not on the executor.
        MemorySpiderUrl page = loadLinks();
        page.addResource(resource);
        getLinksTable().insertLinks(page.getEncodedUrl(), Collections.singletonList(resource));
    }

    @Override
    public void removeResource(HreflangSitemapLink resource) {
        // Loads the outlinks before removing from them, then deletes the row on this thread.
        loadLinks().removeResource(resource);
        getLinksTable().deleteLink(resource);
    }

    @Override
    public String getEncodedUrl() {
        // Read from the field, so it never triggers a page load.
        return this.url;
    }

    @Override
    public String getContentType() {
        return getPage().getContentType();
    }

    @Override
    public int getDepth() {
        return getPage().getDepth();
    }

    @Override
    public String getMd5sum() {
        return getPage().getMd5sum();
    }

    @Override
    public int getBodySize() {
        return getPage().getBodySize();
    }

    @Override
    public Optional<RawStructuredData> getStructuredData() {
        return getPage().getStructuredData();
    }

    @Override
    public String getStructuredDataParseErrorMessage() {
        return getPage().getStructuredDataParseErrorMessage();
    }

    @Override
    public List<String> getH1Texts() {
        return getPage().getH1Texts();
    }

    @Override
    public List<String> getH2Texts() {
        return getPage().getH2Texts();
    }

    @Override
    public List<String> getTitles() {
        return getPage().getTitles();
    }

    @Override
    public long getDownloadTimeMs() {
        return getPage().getDownloadTimeMs();
    }

    @Override
    public int getStatusCode() {
        return getPage().getStatusCode();
    }

    @Override
    public String getReasonPhrase() {
        return getPage().getReasonPhrase();
    }

    @Override
    public String getPrettyUrl() {
        // Uses the cached page only while it is still reachable. Otherwise it builds the display
        // form from the stored URL instead of reloading the page.
        MemorySpiderUrl cachedSpiderUrl = cachedPage.get();
        return cachedSpiderUrl != null ?
                cachedSpiderUrl.getPrettyUrl() :
                DisplayURL.makeDisplayUrl(url);
    }

    @Override
    public String getDisplayUrl() {
        return getPage().getDisplayUrl();
    }

    @Override
    public String getSeoPath() {
        return getPage().getSeoPath();
    }

    @Override
    public EncodedUrl getRedirectTarget() {
        // Like the other link getters, this needs the OUTLINKS slice loaded before it can read
        // from the page.
        return loadLinks().getRedirectTarget();
    }

    @Override
    public String getHost() {
        // Host, content and rendered content are read only after the HTML slice has been loaded.
        return loadHtml().getHost();
    }

    @Override
    public String getContent() {
        return loadHtml().getContent();
    }

    @Override
    public String getRenderedContent() {
        return loadHtml().getRenderedContent();
    }

    @Override
    public List<String> getXRobotsTagValues() {
        return getPage().getXRobotsTagValues();
    }

    @Override
    public int getWordCount() {
        return getPage().getWordCount();
    }

    @Override
    public float getTextRatio() {
        return getPage().getTextRatio();
    }

    @Override
    public int getFolderDepth() {
        return getPage().getFolderDepth();
    }

    @Override
    public int getRedirectCount() {
        return getPage().getRedirectCount();
    }

    @Override
    public String getTitle() {
        return getPage().getTitle();
    }

    @Override
    public OutlinkSummary getOutlinkSummary() {
        return loadLinks().getOutlinkSummary();
    }

    @Override
    public List<PageIssue> getPageIssues() {
        return getPage().getPageIssues();
    }

    @Override
    public boolean isInternal() {
        return getPage().isInternal();
    }

    @Override
    public boolean isNoIndex() {
        return getPage().isNoIndex();
    }

    @Override
    public boolean isNoFollow() {
        return getPage().isNoFollow();
    }

    @Override
    public List<ImageLink> getImageLinks() {
        return loadLinks().getImageLinks();
    }

    @Override
    public List<ImageLink> getSrcsetImageLinks() {
        return loadLinks().getSrcsetImageLinks();
    }

    @Override
    public List<CssLink> getCssLinks() {
        return loadLinks().getCssLinks();
    }

    @Override
    public List<ScriptLink> getScriptLinks() {
        return loadLinks().getScriptLinks();
    }

    @Override
    public List<IframeLink> getIframeLinks() {
        return loadLinks().getIframeLinks();
    }

    @Override
    public List<CanonicalLink> getCanonicalLinks() {
        return loadLinks().getCanonicalLinks();
    }

    @Override
    public List<PaginationLink> getPaginationLinks() {
        return loadLinks().getPaginationLinks();
    }

    @Override
    public OutboundLinkCounts getOutboundLinkCounts() {
        return getPage().getOutboundLinkCounts();
    }

    @Override
    public List<LinkEntry> getLinkEntries() {
        return loadLinks().getLinkEntries();
    }

    @Override
    public List<LanguageAlternateLink> getLanguageAlternateLinks() {
        return loadLinks().getLanguageAlternateLinks();
    }

    @Override
    public Map<Integer, List<String>> getCustomExtraction() {
        // The extraction map is loaded into the page before it is read; custom search below works
        // the same way.
        loadCustomExtraction();
        return getPage().getCustomExtraction();
    }

    @Override
    public Map<Integer, Integer> getCustomSearchMatches() {
        loadCustomSearch();
        return getPage().getCustomSearchMatches();
    }

    @Override
    public List<RedirectLink> getRedirectLinks() {
        return loadLinks().getRedirectLinks();
    }

    @Override
    public List<RedirectLink> getMetaRefreshLinks() {
        return loadLinks().getMetaRefreshLinks();
    }

    @Override
    public List<RedirectLink> getJavaScriptRedirectLinks() {
        return loadLinks().getJavaScriptRedirectLinks();
    }

    @Override
    public List<RedirectLink> getHttpRefreshLinks() {
        return loadLinks().getHttpRefreshLinks();
    }

    @Override
    public List<String> getAnchorTexts() {
        return loadLinks().getAnchorTexts();
    }

    @Override
    public String getBaseHref() {
        return loadLinks().getBaseHref();
    }

    @Override
    public List<RobotsDirective> getMetaRobots() {
        return getPage().getMetaRobots();
    }

    @Override
    public String getMetaKeywords() {
        return getPage().getMetaKeywords();
    }

    @Override
    public List<RobotsDirective> getXRobotsTags() {
        return getPage().getXRobotsTags();
    }

    @Override
    public List<RobotsDirective> getMetaRefreshTags() {
        return getPage().getMetaRefreshTags();
    }

    @Override
    public boolean isRedirect() {
        return getPage().isRedirect();
    }

    @Override
    public boolean isBlockedByRobotsTxt() {
        return getPage().isBlockedByRobotsTxt();
    }

    @Override
    public boolean hasOutlinks() {
        return loadLinks().hasOutlinks();
    }

    @Override
    public List<LinkEntry> getInternalLinks() {
        return loadLinks().getInternalLinks();
    }

    @Override
    public List<LinkEntry> getExternalLinks() {
        return loadLinks().getExternalLinks();
    }

    @Override
    public String getMetaDescription() {
        return getPage().getMetaDescription();
    }

    @Override
    public String getAmpHtmlUrl() {
        return loadLinks().getAmpHtmlUrl();
    }

    @Override
    public List<LinkEntry> getNofollowLinks() {
        return loadLinks().getNofollowLinks();
    }

    @Override
    public List<AmpLink> getAmpLinks() {
        return loadLinks().getAmpLinks();
    }

    @Override
    public List<MobileAlternateLink> getMobileAlternateLinks() {
        return loadLinks().getMobileAlternateLinks();
    }

    @Override
    public List<LinkEntry> getSitemapLinks() {
        return loadLinks().getSitemapLinks();
    }

    @Override
    public List<RelLink> getRelLinks() {
        return loadLinks().getRelLinks();
    }

    @Override
    public List<MetaTagLink> getMetaTagLinks() {
        return loadLinks().getMetaTagLinks();
    }

    @Override
    public boolean isCanonicalised() {
        return getPage().isCanonicalised();
    }

    @Override
    public boolean hasCanonical() {
        return getPage().hasCanonical();
    }

    @Override
    public List<String> getLoadedResources() {
        return loadLoadedResources().getLoadedResources();
    }

    @Override
    public List<PreloadLink> getPreloadLinks() {
        return loadLinks().getPreloadLinks();
    }

    @Override
    public List<PreconnectLink> getPreconnectLinks() {
        return loadLinks().getPreconnectLinks();
    }

    @Override
    public List<ManifestLink> getManifestLinks() {
        return loadLinks().getManifestLinks();
    }

    @Override
    public boolean isJavaScriptRendered() {
        return getPage().isJavaScriptRendered();
    }

    @Override
    public Optional<AmpValidationData> getAmpHtmlValidationData() {
        return loadAmpValidation().getAmpHtmlValidationData();
    }

    @Override
    public boolean isHttps() {
        return getPage().isHttps();
    }

    @Override
    public boolean hasMixedContent() {
        return getPage().hasMixedContent();
    }

    @Override
    public boolean hasInsecureForms() {
        return getPage().hasInsecureForms();
    }

    @Override
    public boolean hasHsts() {
        return getPage().hasHsts();
    }

    @Override
    public boolean hasContentSecurityPolicy() {
        return getPage().hasContentSecurityPolicy();
    }

    @Override
    public boolean hasXContentTypeOptions() {
        return getPage().hasXContentTypeOptions();
    }

    @Override
    public HtmlFormCollection getHtmlFormCollection() {
        return loadFormCollection().getHtmlFormCollection();
    }

    @Override
    public HttpHeaderCollection getHttpRequestHeaderCollection() {
        return loadRequestHeaders().getHttpRequestHeaderCollection();
    }

    @Override
    public HttpHeaderCollection getHttpResponseHeaderCollection() {
        return loadResponseHeaders().getHttpResponseHeaderCollection();
    }

    @Override
    public CookieCollection getCookieCollection() {
        return loadCookies().getCookieCollection();
    }

    @Override
    public HttpVersion getHttpVersion() {
        return getPage().getHttpVersion();
    }

    @Override
    public boolean isCrawled() {
        return getPage().isCrawled();
    }

    @Override
    public void transformStrings(StorageContext context) {
        // do nothing
    }

    @Override
    public void writeTo(ObjectOutputStream oos) {
        // Every lazy slice is loaded before serializing, so the written page is complete. The
        // cache entry and weak reference are dropped afterwards, so the next access reloads from
        // the database.
        loadAll();
        getPage().writeTo(oos);
        invalidateCache();
    }

    @Override
    public String toString() {
        // May reload the page from the database if it has been collected.
        return getPage().toString();
    }

    void invalidateCache() {
        // The shared cache entry must go as well, or getPage would get the same object back from
        // the cache.
        getDbContext().getPageCache().invalidate(url);
        cachedPage.clear();
    }

    /**
     * Calls each lazy loader in turn, and each one goes through the page's LoadStatus.
     */
    void loadAll() {
        loadCustomExtraction();
        loadResources();
        loadCustomSearch();
        loadOutlinks();
        loadAmpData();
        loadHtmlData();
        loadFormData();
        loadRequestHeaderCollection();
        loadResponseHeaderCollection();
        loadCookieCollection();
    }

    /**
     * Synchronized, so two threads that both find the reference cleared do not both reload and
     * swap cachedPage. The returned strong reference keeps the page alive while the caller uses
     * it.
     */
    private synchronized MemorySpiderUrl getPage() {
        MemorySpiderUrl ourRef = cachedPage.get();
        if (ourRef == null) {
            ourRef = reloadPage();
        }
        return ourRef;
    }

    private MemorySpiderUrl reloadPage() {
        MemorySpiderUrl result = null;
        try {
            // requireNonNull turns a missing DbContext into a NullPointerException, which the
            // catch below rethrows as an AssertionError. PageCacheLoader returns a default page
            // for a URL with no row, so a missing row does not fail here.
            result = Objects.requireNonNull(getDbContext()).getPageCache().get(url);
            // ensureAllLoaded is called on the page's LoadStatus before the page is published in
            // cachedPage.
            result.getLoadStatus().ensureAllLoaded();
            cachedPage = new WeakReference<>(result);
            return result;
        } catch (Exception ex) {
            // A cancellation anywhere in the cause chain becomes UserCancelledRuntimeException.
            // Any other failure is logged as fatal and rethrown as an AssertionError with the
            // original as its cause.
            if (isCancellation(ex)) {
                throw new UserCancelledRuntimeException();
            }
            logger.fatal(() -> "reloadSpiderUrl failed for url " + url + " " + ex, ex);
            throw new AssertionError(ex);
        }
    }

    /**
     * Walks the cause chain starting at t. The first UserCancelledRuntimeException,
     * InterruptedException or SQLNonTransientConnectionException counts as cancellation. For
     * example, a RuntimeException whose cause is an InterruptedException returns true.
     */
    private boolean isCancellation(Throwable t) {
        Throwable throwable = t;
        boolean cancelled = false;
        while (throwable != null) {
            if (throwable instanceof UserCancelledRuntimeException
                    || throwable instanceof InterruptedException
                    || throwable instanceof SQLNonTransientConnectionException) {
                // Sets the current thread's interrupt flag as a side effect, so code further up
                // can still see that the thread was interrupted.
                Thread.currentThread().interrupt();
                cancelled = true;
                break;
            }
            throwable = throwable.getCause();
        }
        return cancelled;
    }

    private MemorySpiderUrl loadOutlinks() {
        MemorySpiderUrl page = getPage();
        // LoadStatus is given the OUTLINKS key and loadOutlinkData as its loader; the page it
        // checked is returned.
        page.getLoadStatus().ensureLoaded(LoadStatus.Data.OUTLINKS, this::loadOutlinkData);
        return page;
    }

    private MemorySpiderUrl loadLinks() {
        // Every link getter goes through this alias, so all of them share the OUTLINKS slice.
        return loadOutlinks();
    }

    private MemorySpiderUrl loadLoadedResources() {
        // These wrappers load their slice and then fetch the page again through getPage.
        loadResources();
        return getPage();
    }

    private MemorySpiderUrl loadAmpValidation() {
        loadAmpData();
        return getPage();
    }

    private MemorySpiderUrl loadHtml() {
        loadHtmlData();
        return getPage();
    }

    private MemorySpiderUrl loadFormCollection() {
        loadFormData();
        return getPage();
    }

    private MemorySpiderUrl loadRequestHeaders() {
        loadRequestHeaderCollection();
        return getPage();
    }

    private MemorySpiderUrl loadResponseHeaders() {
        loadResponseHeaderCollection();
        return getPage();
    }

    private MemorySpiderUrl loadCookies() {
        loadCookieCollection();
        return getPage();
    }

    private void loadOutlinkData() {
        // Replaces the page's outbound link entries with the rows stored for this URL in the links
        // table.
        getPage().setOutboundLinkEntries(getLinksTable().getOutboundLinks(url));
    }

    private void loadCustomSearch() {
        getPage().getLoadStatus().ensureLoaded(LoadStatus.Data.CUSTOM_SEARCH_MATCHES, () -> {
                    Map<Integer, Integer> customMatches = getCustomSearchTable().loadMatches(url);
                    // Matches are merged into the page one filter at a time, not set as a whole
                    // map.
                    customMatches.forEach((filterId, filterValue) ->
                            getPage().putCustomSearchMatch(filterId, filterValue)
                    );
                }
        );
    }

    private void loadCustomExtraction() {
        getPage().getLoadStatus().ensureLoaded(LoadStatus.Data.CUSTOM_EXTRACTION, () -> {
            Map customExtractionMap = getCustomExtractionTable().loadExtractions(url);
            getPage().setCustomExtraction(customExtractionMap);
        });
    }

    private void loadResources() {
        getPage().getLoadStatus().ensureLoaded(LoadStatus.Data.LOADED_RESOURCES, () ->
                getPage().setLoadedResources(getLoadedResourcesTable().loadResources(url))
        );
    }

    private void loadAmpData() {
        getPage().getLoadStatus().ensureLoaded(LoadStatus.Data.AMP_VALIDATION_DATA, () ->
                getPage().setAmpHtmlValidationData(getAmpTable().loadValidationData(url))
        );
    }

    private void loadHtmlData() {
        getPage().getLoadStatus().ensureLoaded(LoadStatus.Data.HTML, () -> {
            // One lookup yields both values: the first becomes the content type and the second the
            // content.
            UrlKeyPair ukp = getCrawlDataOps().findKeys(url);
            getPage().setContentType(ukp.getFirst());
            getPage().setContent(ukp.getSecond());
        });
    }

    private void loadFormData() {
        getPage().getLoadStatus().ensureLoaded(LoadStatus.Data.HTML_FORM_COLLECTION, () -> {
            // Forms, request headers, response headers and cookies are each stored as a compressed
            // blob in the page table and decoded with fromCompressedByteArray when first loaded.
            HtmlFormCollection htmlFormCollection = HtmlFormCollection.fromCompressedByteArray(getCrawlDataOps().getFormsBlob(url));
            getPage().setHtmlFormCollection(htmlFormCollection);
        });
    }

    private void loadRequestHeaderCollection() {
        getPage().getLoadStatus().ensureLoaded(LoadStatus.Data.HTTP_REQUEST_HEADER, () -> {
            HttpHeaderCollection httpRequestHeaderCollection = HttpHeaderCollection.fromCompressedByteArray(getCrawlDataOps().getRequestHeadersBlob(url));
            getPage().setHttpRequestHeaderCollection(httpRequestHeaderCollection);
        });
    }

    private void loadResponseHeaderCollection() {
        getPage().getLoadStatus().ensureLoaded(LoadStatus.Data.HTTP_RESPONSE_HEADER, () -> {
            HttpHeaderCollection httpResponseHeaderCollection = HttpHeaderCollection.fromCompressedByteArray(getCrawlDataOps().getResponseHeadersBlob(url));
            getPage().setHttpResponseHeaderCollection(httpResponseHeaderCollection);
        });
    }

    private void loadCookieCollection() {
        getPage().getLoadStatus().ensureLoaded(LoadStatus.Data.COOKIE, () -> {
            CookieCollection cookieCollection = CookieCollection.fromCompressedByteArray(getCrawlDataOps().getCookiesBlob(url));
            getPage().setCookieCollection(cookieCollection);
        });
    }

    private UrlTableStore getCrawlDataOps() {
        return getDbContext().getCrawlDataOps();
    }

    private LinksTableOperations getLinksTable() {
        return getDbContext().getLinksTableOperations();
    }

    private LoadedResourcesTableOperations getLoadedResourcesTable() {
        return getDbContext().getLoadedResourcesTable();
    }

    private CustomSearchTable getCustomSearchTable() {
        return getDbContext().getCustomSearchTable();
    }

    private CustomExtractionTable getCustomExtractionTable() {
        return getDbContext().getCustomExtractionTable();
    }

    private AmpTable getAmpTable() {
        return getDbContext().getAmpTable();
    }

    private DbContext getDbContext() {
        // Casts the crawl context's storage to DbStorageStrategy, so any other storage type throws
        // ClassCastException on the first table access.
        return ((DbStorageStrategy) getCrawlContext().getStorage()).getSpiderData();
    }
}
