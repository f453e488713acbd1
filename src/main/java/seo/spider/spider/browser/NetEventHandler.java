/*
 * Render state that follows each resource request of a page through the browser's network and
 * frame events and fills the matching MemorySpiderUrl. A GET request on a valid protocol is
 * registered with the owner as a TimedResource when the url request is about to start. Later
 * header, response-start, byte and completion events look it up by url and method to set status,
 * headers, content type and errors, and to mark it loaded. Html bytes for urls the owner allows
 * are buffered across callbacks. When the main frame finishes or fails, the buffered page becomes
 * the current resource's content and the owner advances, or the render shuts down.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.NetError;
import com.teamdev.jxbrowser.net.UrlRequestStatus;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;
import com.teamdev.jxbrowser.net.event.RedirectResponseCodeReceived;
import com.teamdev.jxbrowser.net.event.RequestCompleted;
import com.teamdev.jxbrowser.net.event.ResponseBytesReceived;
import com.teamdev.jxbrowser.net.event.ResponseStarted;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import org.apache.commons.text.WordUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.HTMLReader;
import seo.spider.spider.ContentTypeChecks;
import seo.spider.spider.ResponseHeaderAnalyzer;
import seo.spider.spider.ResponseHeaders;

import uk.co.mivotor.jxbrowser.HeaderUtils;
import uk.co.mivotor.seospider.cookies.CookieParser;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.cookies.CookieCollection;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.seospider.network.httpclient.HttpVersion;
import uk.co.mivotor.utils.charset.CharsetUtils;
import uk.co.mivotor.utils.contenttype.ContentTypeUtils;
import uk.co.mivotor.utils.urlutil.HttpMethod;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Handles the network and frame events of the browser while a page is rendered.
 */
public abstract class NetEventHandler extends DefaultBrowserHandler {
    private static final Logger logger = LogManager.getLogger(NetEventHandler.class);
    private final StringBuilder buffer = new StringBuilder();
    /**
     * Collects html bytes across responseBytesReceived calls; nothing in this class clears it, so
     * it holds every html chunk this state received.
     */
    private final ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();
    /**
     * Charset of the most recent html chunk, used to decode rawBytes as a whole; it stays UTF-8
     * until a chunk arrives.
     */
    private Charset bufferCharset = StandardCharsets.UTF_8;

    NetEventHandler(String name, RenderContext owner) {
        super(name, owner);
    }

    @Override
    public void onFrameLoadFinished(FrameLoadFinishedInfo eventArgs) {
        // The frame's spider url is passed on as the previous url that RetryLoad receives if the
        // page renders.
        handleLoad(eventArgs.isMainFrame(), eventArgs.getUrl(), eventArgs.getSpiderUrl());
    }

    @Override
    public void onFrameLoadFailed(FrameLoadFailedInfo eventArgs) {
        // The event carries no method, so the lookup assumes GET. A tracked resource gets any CORS
        // message, then the frame goes through the same main-frame handling with an empty previous
        // url.
        owner.findTimedResource(eventArgs.getUrl(), HttpMethod.GET.toString(), "frameLoadFailed")
                .ifPresent(x -> handleFrameError(eventArgs, x));
        handleLoad(eventArgs.isMainFrame(), eventArgs.getUrl(), "");
    }

    @Override
    public void onBeforeStartTransaction(BeforeStartTransactionCallback.Params args, List<HttpHeader> headers) {
        // Request headers are stored only when the crawl config keeps headers, only for GET
        // requests on valid protocols, and below only on internal resources.
        if (owner.getSpiderConfig().getCrawlConfig().storesHeaders() &&
                HttpMethod.isGetMethod(args.urlRequest().method()) &&
                URLUtil.usesValidProtocol(args.urlRequest().url())) {
            MemorySpiderUrl resource = resolveResource(args.urlRequest().url());

            if (resource.isInternal()) {
                HttpHeaderCollection headerCollection = new HttpHeaderCollection();
                headerCollection.addHeaders(HeaderUtils.groupHeadersByName(headers));
                resource.setHttpRequestHeaderCollection(headerCollection);
            }
        }
    }

    @Override
    public void onBeforeUrlRequest(BeforeUrlRequestCallback.Params args) {
        if (HttpMethod.isGetMethod(args.urlRequest().method()) && URLUtil.usesValidProtocol(args.urlRequest().url())) {
            String url = args.urlRequest().url();

            MemorySpiderUrl resource = resolveResource(url);

            // Marks the url as loading; onResponseStarted or handleRedirect later moves it to the
            // loaded list.
            this.owner.getRendererResources().startLoading(resource);

            // Creating the TimedResource starts its stopwatch, which populateHeaders reads as the
            // download time.
            TimedResource timedResource = new TimedResource(resource);

            // Stored under the raw request url; later events pass their url and method to
            // findTimedResource to find it.
            owner.putResource(url, timedResource);
        }
    }

    @Override
    public void onReceiveHeaders(ReceiveHeadersCallback.Params args) {
        owner.findTimedResource(args.urlRequest().url(), args.urlRequest().method(), "receiveHeadersCallback")
                .ifPresent(x -> {
                    // Headers fill the resource only while it has no response yet or holds an
                    // unauthorized one. So the first real response is kept, and only an
                    // unauthorized response can be replaced by a later one.
                    if (HttpStatusChecks.isNoResponse(x.getResource()) || HttpStatusChecks.isUnauthorized(x.getResource())) {
                        x.getResource().setResponseCode(args.responseCode());
                        x.getResource().setResponseMessage(args.statusText());
                        x.getResource().setHttpVersion(HttpVersion.parseStatusLine(args.statusLine()));
                        populateHeaders(x, toHeaderMap(args.httpHeaders()));
                    }
                });
    }

    @Override
    public void onResponseStarted(ResponseStarted args) {
        owner.findTimedResource(args.urlRequest().url(), args.urlRequest().method(), "responseStarted")
                .ifPresent(x -> owner.getRendererResources().finishLoading(x.getResource()));
    }

    @Override
    public void onRequestCompleted(RequestCompleted args) {
        // Any status other than success takes the error path, which may replace the response
        // message.
        if (!args.status().equals(UrlRequestStatus.URL_REQUEST_STATUS_SUCCESS)) {
            handleUnsuccessful(args);
        } else {
            handleSuccessful(args);
        }
    }

    @Override
    public void onResponseBytesReceived(ResponseBytesReceived args) {
        // Only bytes for urls the owner allows are buffered, but the content type below is set for
        // any tracked resource.
        if (owner.isUrlAllowed(args.urlRequest().url())) {
            if (args.mimeType().map(x -> ContentTypeUtils.isHtml(x.toString())).orElse(false)) {
                // Only html content is buffered; the callback may fire several times for one page.
                Charset charset = CharsetUtils.getOrDefault(args.charset().orElse(null), StandardCharsets.UTF_8);
                rawBytes.write(args.data(), 0, args.data().length);
                // Overwritten on every html chunk, so the whole page is decoded with the last
                // reported charset.
                bufferCharset = charset;
            }
        }

        owner.findTimedResource(args.urlRequest().url(), args.urlRequest().method(), "responseBytesReceived").ifPresent(x -> {
            // Only an empty content type is filled, so one already set, for example by
            // populateHeaders, is kept.
            if (x.getResource().getContentType().isEmpty()) {
                x.getResource().setContentType(describeMime(args));
            }
        });
    }

    final boolean handleRedirect(RedirectResponseCodeReceived args) {
        // The request url is mapped to the owner's encoded form when the owner knows it; otherwise
        // the raw request url is used for the lookup.
        String currentUrl = owner.findEncodedUrl(args.urlRequest().url())
                .map(EncodedUrl::getUrl)
                .orElse(args.urlRequest().url());

        Optional<TimedResource> resource = owner.findTimedResource(currentUrl, args.urlRequest().method(), "handleOnBeforeRedirect");

        // A tracked resource gets the redirect status and leaves the loading list. Its target is
        // recorded as an HTTP redirect when the owner knows the new url's encoded form.
        if (resource.isPresent()) {
            resource.get().getResource().setResponseCode(args.responseCode());
            owner.getRendererResources().finishLoading(resource.get().getResource());
            applyRedirectUrl(args.newUrl(), resource.get());
        } else {
            // An untracked redirect of a url the owner allows ends the render.
            if (owner.isUrlAllowed(currentUrl)) {
                startShutdown();
            }
        }

        // True only when the redirect matched a tracked resource.
        return resource.isPresent();
    }

    void handleNonHttpRedirect(String url) {
        MemorySpiderUrl current = owner.getCurrent();

        // Example: while rendering /1 with no redirect recorded, the main frame loading /2 adds /2
        // as an other redirect. A later such load adds nothing once any redirect exists.
        if (!current.isRedirect() && !current.getEncodedUrl().equals(url)) {
            logger.debug(() -> String.format("%s Unexpected mainFrame load of: %s when rendering: %s must be a JavaScript " +
                    "redirect, meta refresh or chrome error", prefix("handleNonHTTPRedirect"), url, current.getEncodedUrl()));

            // We're interested in cases where we navigated from e.g. /1 to /2 by means not associated with an HTTP
            // status code.
            if (current.getRedirects().isEmpty()) {
                // Browser error pages are not recorded as redirects.
                if (!isChromeError(url)) {
                    owner.getCurrent().addRedirectOther(new EncodedUrl(url, LinkPathType.UNDEF));
                }
            }
        }
    }

    private boolean isChromeError(String url) {
        return url.startsWith("chrome-error://");
    }

    /**
     * Handles a finished or failed load of the main frame.
     */
    private void handleLoad(boolean isMainFrame, String url, String prevUrl) {
        // Loads of sub-frames are ignored.
        if (isMainFrame) {
            // A main frame on an allowed url is the page itself. Any other url means the page
            // navigated elsewhere; that target is recorded before the render shuts down.
            if (owner.isUrlAllowed(url)) {
                handleMainFrame(prevUrl);
            } else {
                handleNonHttpRedirect(url);
                startShutdown();
            }
        }
    }

    private void applyCorsError(MemorySpiderUrl resource) {
        StringBuilder corsMessage = new StringBuilder();

        // Example: a message "OK" becomes "OK (blocked by Cross-Origin Resource Sharing policy)";
        // an empty message yields just the parenthesised text.
        if (!resource.getResponseMessage().isEmpty()) {
            // Preserve previous responseMessage
            corsMessage.append(resource.getResponseMessage());
            corsMessage.append(" ");
        }

        corsMessage.append("(blocked by Cross-Origin Resource Sharing policy)");

        resource.setResponseMessage(corsMessage.toString());
    }

    private boolean isCorsBlocked(FrameLoadFailedInfo eventArgs) {
        // BLOCKED_BY_RESPONSE is the only net error treated as a CORS block here.
        return eventArgs.getNetError().equals(NetError.BLOCKED_BY_RESPONSE);
    }

    void handleFrameError(FrameLoadFailedInfo eventArgs, TimedResource resource) {
        if (isCorsBlocked(eventArgs)) {
            applyCorsError(resource.getResource());
        }
    }

    private void applyRedirectUrl(String newUrl, TimedResource x) {
        owner.findEncodedUrl(newUrl).ifPresent(url -> x.getResource().addRedirectHttp(url));
    }

    private void applyError(RequestCompleted completed, MemorySpiderUrl resource) {
        // Keep the status message of redirects and successful responses
        if (!HttpStatusChecks.isRedirect(resource) && !HttpStatusChecks.isSuccess(resource.getResponseCode())) {
            resource.setResponseMessage(describeError(completed.errorCode()));
        }
    }

    private String describeError(NetError errorCode) {
        String error = "Unknown Network Error";

        if (errorCode != null) {
            // Example: an error whose name is SSL_PROTOCOL_ERROR becomes "Ssl Protocol Error",
            // then "SSL Protocol Error". A null code gives "Unknown Network Error".
            error = WordUtils.capitalizeFully(errorCode.toString().replaceAll("_", " "))
                    .replaceAll("Ssl", "SSL");
        }

        return error;
    }

    private MemorySpiderUrl resolveResource(String url) {
        MemorySpiderUrl url2 = owner.getCurrent();
        // A url the owner allows maps to the page being rendered; any other url gets its own data
        // from the owner.
        if (!owner.isUrlAllowed(url)) {
            url2 = owner.getUrlData(url);
        }
        return url2;
    }

    private ResponseHeaders toHeaderMap(List<HttpHeader> headers) {
        ResponseHeaders map = new ResponseHeaders();
        for (HttpHeader header : headers) {
            // Each header is added in turn, so repeated names are passed on as separate entries.
            map.addHeader(header.name(), header.value());
        }
        return map;
    }

    /**
     * Fills the resource with the data taken from its response headers.
     */
    private void populateHeaders(TimedResource resource, ResponseHeaders headers) {
        ResponseHeaderAnalyzer analyzer = new ResponseHeaderAnalyzer(headers);
        MemorySpiderUrl res = resource.getResource();

        if (owner.getSpiderConfig().getCrawlConfig().storesHeaders()) {
            HttpHeaderCollection collection = new HttpHeaderCollection();
            collection.addHeaders(headers);
            res.setHttpResponseHeaderCollection(collection);
        }

        if (owner.getSpiderConfig().getCrawlConfig().storesCookies()) {
            // Merge the cookies already known with those set by these headers.
            CookieCollection collection = new CookieCollection();
            collection.addCookies(res.getCookieCollection().getCookies());
            collection.addCookies(CookieParser.parseSetCookies(headers, res.getDomain()));
            res.setCookieCollection(collection);
        }

        // Unlike the other fields, content type is set whatever the crawl config says.
        res.setContentType(analyzer.getContentType());

        if (owner.getSpiderConfig().getCrawlConfig().storesPageSize()) {
            res.setPageSize(analyzer.getContentLength());
        }

        if (owner.getSpiderConfig().getCrawlConfig().storesLastModified()) {
            res.setLastModifiedDate(analyzer.getLastModified());
        }

        if (owner.getSpiderConfig().getCrawlConfig().storesTiming()) {
            // Time elapsed since the request was registered in onBeforeUrlRequest, as read from
            // the resource's stopwatch.
            res.setDownloadTime(resource.getTimer().getResult().getTotalInMilliSeconds());
        }

        // The loader receives the url, the resource's setter for the response header collection,
        // and the parsed headers.
        owner.getHeaderLoader().loadHeaders(
                res.getEncodedUrl(),
                res::setHttpResponseHeaderCollection,
                headers);

        // Directive headers such as X-Robots-Tag, CSP, nosniff, frame options and referrer policy
        // are applied only to internal resources.
        if (res.isInternal()) {
            analyzer.applyXRobotsTags(res, owner.getSpiderConfig().getCrawlConfig());
            analyzer.applyCsp(res);
            analyzer.applyNosniff(res);
            analyzer.applyFrameOptions(res);
            analyzer.applyReferrerPolicy(res);
        }

        try {
            // If the url can't be parsed, canonical, hreflang and redirect handling are skipped,
            // but the fields set above stay in place.
            URL httpUrl = URLFactory.createURL(res.getEncodedUrl());

            if (res.isInternal()) {
                analyzer.applyHttpCanonical(httpUrl, owner.getSpiderConfig(), res);
                analyzer.applyHreflang(httpUrl, owner.getSpiderConfig(), res);
            }

            // Header redirect targets are applied for redirect statuses other than 304 Not
            // Modified.
            if (HttpStatusChecks.isRedirectExcludingNotModified(res)) {
                analyzer.applyRedirect(httpUrl, owner.getSpiderConfig(), res);
            }
        } catch (MalformedURLException e) {
            logger.warn(() -> String.format("%sUnable to create URL for %s", prefix("populateSpiderUrlDataWithHeaderInfo"), e));
        }
    }

    private boolean isRenderable() {
        // The content type is filled first so that the html check below has a value to test.
        ensureHtml();
        return HttpStatusChecks.isSuccess(owner.getCurrent()) &&
                ContentTypeChecks.isHtml(owner.getCurrent());
    }

    private void ensureHtml() {
        MemorySpiderUrl current = owner.getCurrent();

        if (current.getContentType().isEmpty()) {
            current.setContentType(HTMLReader.extractCharset(owner.getEngineInstance().getHtml()));
        }
    }

    private void handleMainFrame(String prevUrl) {
        if (isRenderable()) {
            // Decodes all buffered html bytes with the charset of the last chunk.
            owner.getCurrent().setContent(new String(rawBytes.toByteArray(), bufferCharset));
            // RetryLoad is registered before the owner advances, and it carries the frame's
            // previous url.
            register(new RetryLoad(owner, prevUrl));
            owner.advance();
        } else {
            startShutdown();
        }
    }

    private void handleUnsuccessful(RequestCompleted args) {
        owner.findTimedResource(args.urlRequest().url(), args.urlRequest().method(), "handleRequestCompletedUnsuccessful").ifPresent(x -> {
            applyError(args, x.getResource());
        });
    }

    private void handleSuccessful(RequestCompleted args) {
        owner.findTimedResource(args.urlRequest().url(), args.urlRequest().method(), "handleRequestCompletedSuccessful").ifPresent(x -> {
            x.getResource().setResponseCode(args.responseCode());
        });
    }

    private String describeMime(ResponseBytesReceived args) {
        StringBuilder builder = new StringBuilder();

        // Example: mime text/html with charset utf-8 gives "text/html; utf-8". With no mime type
        // only the charset remains, and with neither the result is empty.
        args.mimeType().ifPresent(builder::append);

        Optional<String> charset = args.charset();

        if (charset.isPresent() && !charset.get().isEmpty()) {
            if (args.mimeType().isPresent()) {
                builder.append("; ");
            }

            builder.append(charset.get());
        }

        return builder.toString();
    }
}
