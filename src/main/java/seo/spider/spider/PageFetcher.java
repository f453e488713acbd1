/*
 * Fetches one crawl URL over HttpURLConnection and writes what it learns into the shared
 * MemorySpiderUrl. fetch is the entry point: it runs fetchPage through a FetcherTask and turns any
 * exception into a response message. fetchPage prepares the URL, opens the connection (storing
 * response code, timing and request headers) and analyses the response headers. It reads the body
 * only when the body is within the size limit and is HTML or sitemap XML to read; otherwise it
 * only closes the stream. A read body is hashed and given, with the CrawlResult, to XmlPageReader
 * or HTMLReader.
 */
package seo.spider.spider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import lombok.SneakyThrows;
import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.net.HttpConnector;
import seo.spider.net.PageContent;
import seo.spider.net.ResponseDecoder;
import seo.spider.spider.pagerenderer.devtools.RenderedHtml;
import seo.spider.time.StopWatch;
import seo.spider.url.UrlUtils;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.cookies.CookieParser;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.cookies.CookieCollection;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.seospider.network.httpclient.HttpVersion;
import uk.co.mivotor.utils.contenttype.ContentTypeUtils;
import uk.co.mivotor.utils.urlutil.URLCodec;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.HashWrapper;

public final class PageFetcher {
        
    private static final Logger logger = LogManager.getLogger(PageFetcher.class.getName());
        
    private final SpiderConfig config;
    /**
     * The shared output record: each step writes status, headers, content and flags into it, and
     * fetch reads its status code and content at the end.
     */
    private final MemorySpiderUrl crawlData;
    private final SiteUrlMatcher siteMatcher;
    private final HstsHandler hstsHandler;
    private final SitemapHints sitemapHints;
    private final CrawlResult pageResult;


    
    PageFetcher(MemorySpiderUrl crawlData, SpiderConfig config, SiteUrlMatcher siteMatcher, 
            HstsHandler hstsHandler, SitemapHints sitemapHints, CrawlResult pageResult) {
        this.config = config;
        this.crawlData = crawlData;
        this.siteMatcher = siteMatcher;
        this.hstsHandler = hstsHandler;
        this.sitemapHints = sitemapHints;
        this.pageResult = pageResult;
    }

    public void fetch() {
        // The java.net exceptions must be caught before IOException, their supertype, or they
        // would never reach their own branches; MalformedURLException is one of them too.
        try {
            new FetcherTask(this).requestWithRetry(crawlData.getEncodedUrl());
        } catch (final MalformedURLException e) {
            logger.warn("MalformedURLException for url: '" + crawlData.getEncodedUrl() + "' reason: '" + e + "'", e);
            crawlData.setResponseMessage("Malformed URL");
        } catch (final java.net.ConnectException e) {
            logger.warn(() -> "Connection failed for url: '" + crawlData.getEncodedUrl() + "' reason: '"
                    + e + "'", e);
            crawlData.setResponseMessage("Connection Refused");
        } catch (final java.net.UnknownHostException e) {
            logger.warn(() -> "DNS resolution failed for url: '" + crawlData.getEncodedUrl() + "' reason: '"
                    + e + "'", e);
            crawlData.setResponseMessage("DNS lookup failed");
        } catch (final java.net.SocketTimeoutException e) {
            logger.warn(
                    () -> "SocketTimeoutException for url: '" + crawlData.getEncodedUrl() + "' reason: '"
                            + e + "'", e);
            crawlData.setResponseMessage("Connection Timeout");
        } catch (final IOException e) {
            logger.warn(() -> "IO Exception for url: '" + crawlData.getEncodedUrl() + "' reason: '"
                    + e + "'", e);
            // Any other IOException gets the same text as a refused connection, so the message
            // alone does not tell the two apart.
            crawlData.setResponseMessage("Connection Refused");
        } catch (final Exception e) {
            logger.warn(
                    () -> "Exception for url: '" + crawlData.getEncodedUrl() + "' reason: '"
                    + e + "'", e);
            // Throwable.getMessage may be null, in which case a null message is stored unless the
            // check below replaces it.
            crawlData.setResponseMessage(e.getMessage());
        }

        // This runs after every catch branch as well as after success. With status -1 and no
        // content, it overrides any message set above.
        if (crawlData.getStatusCode() == -1 && crawlData.getContent().isEmpty()) {
            // Nothing got returned from the Get request. Invalid http response.
            crawlData.setResponseMessage("Invalid HTTP Response");
        }
    }
    
    
    @SneakyThrows
    final void fetchPage() {
        final URL url = URLFactory.createURL(crawlData.getEncodedUrl());
        
        // The prepared URL is used for the connection and header analysis, while readBody below
        // gets the URL as first built from crawlData.
        final URL newUrl = prepareUrl(url);

        final HttpURLConnection urlConnection = openConnection(newUrl, config.getCrawlConfig().getExtractHttpHeader() 
                && crawlData.isInternal());
            
        // Header field 0 of an HttpURLConnection is the status line, such as HTTP/1.1 200 OK,
        // which is where the protocol version comes from.
        crawlData.setHttpVersion(HttpVersion.parseStatusLine(urlConnection.getHeaderField(0)));
            
        processHeaders(urlConnection, newUrl);
            
        // An unknown length reads as 0, so it passes the size test and the real size is checked
        // after reading. With a limit of 5,000,000 bytes, a header of 6,000,000 skips the body,
        // while a missing header lets it be read.
        final int contentLength = readContentLength(urlConnection);
        
        boolean html = RobotsTxtHandler.isHtml(crawlData);

        if (contentLength < config.getCrawlConfig().getMaxPageSizeBytes()
                && (html || shouldReadXml())) {
            readBody(urlConnection, url);
        } else {
            handleResponseCode(urlConnection, urlConnection.getResponseCode());
        }
    }

    /**
     * Checks that the URL has a host. In AJAX mode it then rewrites the URL to its
     * escaped-fragment form, forcing that form when crawlData asks for it, and finally encodes it
     * with URLCodec. Outside AJAX mode only the host check and the encoding apply.
     */
    private URL prepareUrl(final URL url) throws MalformedURLException {
        UrlOperations.checkHasHost(url);
        URL newUrl = url;
        if (config.getCrawlConfig().getCrawlerMode() == CrawlerMode.AJAX) {
            newUrl = UrlUtils.toEscapedFragmentUrl(newUrl);
            logger.debug("uglyUrl:" + newUrl);
            if (crawlData.isCrawlInEscapedFragmentForm()) {
                newUrl = UrlUtils.forceEscapedFragment(newUrl);
                logger.debug("uglyUrl after forcing:" + newUrl);
            }
        }

        final URL encodedUrl = URLCodec.encodeUrl(newUrl);
        logger.debug(() -> "encodedUrl:" + encodedUrl);
        return encodedUrl;
    }


    private HttpURLConnection openConnection(final URL newUrl,
                                             boolean canStoreRequestHeaders) {
        final HttpURLConnection uc = HttpConnector.openConnection(newUrl, config);
        

        ResponseHeaderAnalyzer.logHeaders(uc.getRequestProperties(),
                "REQUEST HEADERS");


        // The request properties are copied before getResponseCode, since HttpURLConnection
        // refuses getRequestProperties once it is connected.
        if (canStoreRequestHeaders) {
            final HttpHeaderCollection requestHeaders = new HttpHeaderCollection();
            requestHeaders.addHeaders(uc.getRequestProperties());
            crawlData.setHttpRequestHeaderCollection(requestHeaders);
        }

        // The timer starts after the connection object is built and its headers are logged, so the
        // recorded time mainly covers the getResponseCode call.
        final StopWatch responseTimer = new StopWatch();
        responseTimer.start();

        final int responseCode = getResponseCode(uc);
        
        crawlData.setResponseCode(responseCode);

        // record the time taken to receive the response code
        if (config.getCrawlConfig().getExtractResponseTime()) {
            crawlData.setResponseTimeMs(responseTimer.getResult().getTotalInMilliSeconds());
        }

        return uc;
    }

    /**
     * Lets the IOException from getResponseCode pass through openConnection, which declares none,
     * up to fetch.
     */
    @SneakyThrows
    private static int getResponseCode(final HttpURLConnection uc) {
        return uc.getResponseCode();
    }

    /**
     * Reads the response headers once and uses them for storage, HSTS, the status message, the
     * content type, last-modified and the header-driven checks, ending with processPage. Header
     * and cookie collections and the apply calls on the analyzer run only for internal URLs. This
     * runs before the isHtml check in fetchPage, so everything set here is in place when that
     * check reads crawlData.
     */
    private void processHeaders(final HttpURLConnection urlConnection,
                                final URL theUrl) throws IOException {
        /*
         * Read response headers
         */
        final ResponseHeaders responseHeaders = new ResponseHeaders();
        responseHeaders.readHeaders(urlConnection);
        ResponseHeaderAnalyzer.logHeaders(responseHeaders.getHeaders(), "RESPONSE HEADERS");

        if (crawlData.isInternal()) {
            if (config.getCrawlConfig().getExtractHttpHeader()) {
                HttpHeaderCollection httpHeaderCollection = new HttpHeaderCollection();
                httpHeaderCollection.addHeaders(responseHeaders);
                crawlData.setHttpResponseHeaderCollection(httpHeaderCollection);
            }
            
            if (config.getCrawlConfig().getExtractCookies()) {
                CookieCollection cookieCollection = new CookieCollection();
                cookieCollection.addCookies(CookieParser.parseSetCookies(responseHeaders, 
                        crawlData.getDisplayUrl()));
                crawlData.setCookieCollection(cookieCollection);
            }
        }

        /*
         * Analyse the response headers.
         */
        final ResponseHeaderAnalyzer headerAnalyzer = new ResponseHeaderAnalyzer(responseHeaders);

        // The handler gets a setter on crawlData and decides itself whether to mark the URL. This
        // runs for external URLs as well.
        hstsHandler.handleResponse(crawlData.getEncodedUrl(), crawlData::setHasHstsHeader,
                responseHeaders);

        crawlData.setResponseMessage(urlConnection.getResponseMessage());
        
        crawlData.setContentType(urlConnection.getContentType());

        if (config.getCrawlConfig().getExtractLastModified()) {
            crawlData.setLastModifiedDate(headerAnalyzer.getLastModified());
        }

        if (crawlData.isInternal()) {
            headerAnalyzer.applyXRobotsTags(crawlData, config.getCrawlConfig());
            headerAnalyzer.applyCsp(crawlData);
            headerAnalyzer.applyNosniff(crawlData);
            headerAnalyzer.applyFrameOptions(crawlData);
            headerAnalyzer.applyReferrerPolicy(crawlData);
        }
        
        processPage(theUrl, headerAnalyzer);
    }

    /**
     * Only 2xx and redirect responses are analysed further. A 2xx applies the canonical and
     * pagination headers for internal URLs and hreflang for all URLs; a redirect other than
     * not-modified applies the redirect. A 404, for example, gets none of these.
     */
    private void processPage(final URL theUrl,
                             final ResponseHeaderAnalyzer headerAnalyzer) {
        if (HttpStatusChecks.isSuccess(crawlData)) {
            if (crawlData.isInternal()) {
                // the Http canonical is only applied to pages loaded as a resource.
                headerAnalyzer.applyHttpCanonical(theUrl, config, crawlData);
                // We only check for pagination on 2xx urls
                headerAnalyzer.applyPagination(theUrl, config, crawlData);
            }
            
            headerAnalyzer.applyHreflang(theUrl, config, crawlData);
        } else if (HttpStatusChecks.isRedirectExcludingNotModified(crawlData)) {
            headerAnalyzer.applyRedirect(theUrl, config, crawlData);
        }
    }

    /**
     * Stores the header length as the page size when page sizes are extracted. readBodySize
     * overwrites it if the body is read.
     */
    private int readContentLength(final HttpURLConnection urlConnection) {
        int contentLength;
        contentLength = Math.max(0, urlConnection.getContentLength());
        if (config.getCrawlConfig().getExtractPageSize()) {
            crawlData.setPageSize(contentLength);
        }
        
        return contentLength;
    }

    /**
     * Replaces the header-based size with the bytes actually read. For example, a reply with no
     * length header first stores 0, then 12,000 after a 12,000-byte body.
     */
    private int readBodySize(PageContent bodyResult) {
        int bodySize = (int) bodyResult.getBytesRead();
        
        if (config.getCrawlConfig().getExtractPageSize()) {
            crawlData.setPageSize(bodySize);
        }
        
        return bodySize;
    }
    
    
    
    /**
     * Decodes the body through ResponseDecoder, bounded by the max page size, using the content
     * length, content encoding and seo path. An error status with no error body reads as an empty
     * stream. The content is then stored, hashed, and parsed as sitemap XML or HTML; anything else
     * is only logged.
     */
    @SneakyThrows
    private void readBody(final HttpURLConnection urlConnection,
                          URL url) {
        // a 4xx or 5xx answer's body comes on the error stream (getInputStream throws for it)
        final InputStream in = urlConnection.getResponseCode() < 400 ? urlConnection.getInputStream()
                : Objects.requireNonNullElseGet(urlConnection.getErrorStream(), InputStream::nullInputStream);
        
        PageContent bodyResult = ResponseDecoder
                .readPage(in, Math.max(0, urlConnection.getContentLength()),
                        config.getCrawlConfig().getMaxPageSizeBytes(), 
                        crawlData.getSeoPath(),
                        urlConnection.getContentEncoding(),
                         crawlData.getDisplayUrl());
        

        int bodySize = readBodySize(bodyResult);

        // An oversized body never reaches crawlData, so no hash or parsing happens, although the
        // page size set just above remains.
        if (bodySize > config.getCrawlConfig().getMaxPageSizeBytes()) {
            return;
        }
        
        crawlData.setContent(bodyResult.getContent());
        
        // The hash is taken before rendering, so in render mode it reflects the fetched body and
        // not the rendered HTML.
        calculateHash();

        // The XML test runs first, so a sitemap URL is read as XML even when RobotsTxtHandler
        // would treat it as HTML.
        if (isXmlContent(crawlData.getContent())) {
            readXml();
        } else if (RobotsTxtHandler.isHtml(crawlData)) {
            // Rendering applies only to successful responses; an error page is parsed as fetched.
            if (config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER && HttpStatusChecks.isSuccess(crawlData)) {
                // in the rendering mode the page is read as its scripts leave it
                crawlData.setContent(RenderedHtml.load(crawlData.getEncodedUrl(), config.getCrawlConfig().getAjaxTimeoutMillis(), config.getState()));
            }
            readHtml(url);
        } else {
            logger.debug(() -> "Page cannot be read: " + crawlData.getEncodedUrl() + ". Content type: " + 
                    crawlData.getSeoPath() + ". isReadableXml: " + false);
        }
    }


    /**
     * Hashes whatever content crawlData holds at the moment of the call, and only when hash
     * extraction is on.
     */
    private void calculateHash() {
        if (config.getCrawlConfig().getExtractHashValue()) {
            final HashWrapper hashWrapper = new HashWrapper();
            crawlData.setMd5sum(hashWrapper.getMD5Hash(crawlData.getContent()));
        }
    }
    

    private void readXml() {
        new XmlPageReader(crawlData, config, pageResult).read();
    }

    private void readHtml(URL url) {
        new HTMLReader(crawlData, url, siteMatcher, config,
                pageResult).parse();
    }
    
    /**
     * Integer division picks the status class. 404 / 100 is 4, so the error stream is closed; 301
     * / 100 is 3, so the input stream is closed. A code of -1 or any 1xx falls to the empty
     * default and nothing is closed.
     */
    private void handleResponseCode(final HttpURLConnection urlConnection,
                                    final int responseCode) {
        switch (responseCode / 100) {
        case 4:
        case 5:
            closeErrorStream(urlConnection);
            break;
        case 2:
        case 3:
            closeQuietly(urlConnection);
            break;
        default:
        }
    }

    private void closeStream(final InputStream inputStream) {
        try {
            inputStream.close();
        } catch (final IOException e) {
            logger.warn(
                    () -> "Failed to close input stream for url '" + crawlData.getDisplayUrl()
                            + "', reason '" + e + "'", e);
        }
    }

    /**
     * Called only for 2xx and 3xx codes; an IOException from getInputStream is logged at debug and
     * goes no further.
     */
    private void closeQuietly(final HttpURLConnection urlConnection) {
        try {
            final InputStream in = urlConnection.getInputStream();
            closeStream(in);
        } catch (final IOException e) {
            logger.debug(() -> "Failed to close input stream " + e, e);
        }

    }

    private void closeErrorStream(final HttpURLConnection urlConnection) {
        // getErrorStream returns null when the server sent no error body, so the null check keeps
        // closeStream from being handed null.
        if (null != urlConnection.getErrorStream()) {
            closeStream(urlConnection.getErrorStream());
        }
    }
    
    /**
     * Check if the xml should be read or not based on the crawl config.
     * 
     * @return true if xml should be read
     */
    private boolean shouldReadXml() {
        return config.getCrawlConfig().getCrawlSitemaps() && crawlData.isInternal() &&
                (sitemapHints.isSitemapUrl(crawlData) || RobotsTxtHandler.isFollowableSitemap(crawlData));
    }
    
    /**
     * Unlike shouldReadXml, which runs before any body exists, this sniffs the body.
     * ContentSniffer trims the body and takes its first 1000 characters, drops comments and
     * whitespace, and lowercases the text. It returns application/xml only when the result starts
     * with <?xml, <urlset or <sitemapindex and contains no <!doctype.
     */
    private boolean isXmlContent(String body) {
        return config.getCrawlConfig().getCrawlSitemaps() && crawlData.isInternal() && (sitemapHints
                .isSitemapUrl(crawlData) || ContentTypeUtils.isXml(ContentSniffer.detectMimeType(body)));
    }
}
