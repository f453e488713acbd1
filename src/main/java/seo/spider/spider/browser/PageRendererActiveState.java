/*
 * Handles Chromium network callbacks while the renderer is active for a page. It decides which
 * requests the embedded browser may load, redirects a request to the stored encoded form of its
 * URL, and builds the outgoing headers from config, User-Agent and cookies. It also stores
 * response cookies, drops Strict-Transport-Security when HSTS is not respected, and answers auth
 * challenges through SeoAuthenticator. Every decision reads the PageRendererHost given at
 * construction, and each refused URL is reported back to it with rejectUrl.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.ResourceType;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.BeforeUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;

import java.io.IOException;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.auth.SeoAuthenticator;
import seo.spider.config.CustomHttpHeadersConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.spider.CookieUtil;
import seo.spider.spider.LinkListFilter;

import uk.co.mivotor.jxbrowser.HeaderUtils;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import seo.spider.url.UrlOperations;

/**
 * PageRendererContext.activate creates a new instance of this class each time.
 */
final class PageRendererActiveState extends DefaultNetworkHandler {

    private static final Logger logger2 = LogManager.getLogger(PageRendererActiveState.class);

    PageRendererActiveState(PageRendererHost parent) {
        super("PageRendererSyncActiveState", parent);
    }

    /**
     * Returns true when authentication was skipped: the challenge is cancelled, or the URL cannot
     * be parsed.
     */
    @Override
    public boolean onAuthenticate(
        AuthenticateCallback.Params params, AuthenticateCallback.Action action
    ) {
        try {
            final URL url = new URL(params.url());
            // Host and port come from the challenge and the protocol from the parsed URL. The site
            // argument is null and the prompt is empty; proxy challenges are flagged as PROXY
            // requests.
            final PasswordAuthentication pa =
                SeoAuthenticator.requestPasswordAuthentication(
                    params.hostPort().host().value(),
                    null,
                    params.hostPort().port().value(),
                    url.getProtocol(),
                    "",
                    params.scheme(),
                    url,
                    params.isProxy() ? Authenticator.RequestorType.PROXY
                        : Authenticator.RequestorType.SERVER
                );
            // No credentials, or an empty user name, cancels the challenge rather than sending
            // blank credentials.
            if (pa == null || pa.getUserName().isEmpty()) {
                action.cancel();
                return true;
            }
            action.authenticate(pa.getUserName(), new String(pa.getPassword()));
            return false;
        } catch (MalformedURLException e) {
            // On a malformed URL the action is neither cancelled nor answered; only true is
            // returned.
            logger2.error(describe("onAuthRequired"), e);
            return true;
        }
    }

    /**
     * Example: a request for X with a stored encoded form Y different from X is redirected to Y;
     * if no entry is stored, or the stored form equals X, it proceeds. A refused check cancels the
     * request. rewriteUrl is evaluated again here after checkRequest has already done so.
     */
    @Override
    public BeforeUrlRequestCallback.Response onBeforeUrlRequest(
        BeforeUrlRequestCallback.Params params
    ) {
        final BooleanWithReason allowed = checkRequest(params);
        final BeforeUrlRequestCallback.Response response;
        if (allowed.isTrue()) {
            final String ru = rewriteUrl(params);
            if (ru.equals(params.urlRequest().url())) {
                response = BeforeUrlRequestCallback.Response.proceed();
            } else {
                response = BeforeUrlRequestCallback.Response.redirect(ru);
            }
        } else {
            response = BeforeUrlRequestCallback.Response.cancel();
        }
        return response;
    }

    @Override
    public List<HttpHeader> onBeforeStartTransaction(BeforeStartTransactionCallback.Params params) {

        final CustomHttpHeadersConfig headerConfig = host.getConfig().getCustomHttpHeadersConfig();
        final List<HttpHeader> headers = new ArrayList<>();

        if (host.isHeadersPending()) {
            // Whilst headers are pending, we preserve the Connection and Host Headers, etc as well
            // as any custom-specified Accept / Accept-Encoding headers
            params
                .httpHeaders()
                .stream()
                .filter(this::isHopByHopHeader)
                .forEach(headers::add);

            headerConfig.getHeaders()
                .stream()
                .filter(this::isAcceptHeader)
                .forEach(e -> HeaderUtils.setHeader(headers, e.getName(), e.getValue()));
        } else {
            headers.addAll(params.httpHeaders());
        }

        // Applied before the remaining custom headers, so a configured header with the same name
        // is set after it.
        HeaderUtils.setHeader(headers, "User-Agent", host.getConfig().getUserAgentConfig().getUserAgent());

        // then the remaining custom headers
        headerConfig.getHeaders()
            .stream()
            .filter(e -> !isAcceptHeader(e))
            .forEach(e -> HeaderUtils.setHeader(headers, e.getName(), e.getValue()));

        // Added last, and appended rather than set.
        addCookies(params, headers);

        logger2.debug(() -> String.format(
            "%s overriding with httpHeaders=%s",
            describe("beforeStartTransactionCallback"),
            headers
        ));

        return headers;
    }

    @Override
    public ReceiveHeadersCallback.Response onReceiveHeaders(ReceiveHeadersCallback.Params params) {
        // Stays the browser's list unless HSTS filtering replaces it.
        List<HttpHeader> headers = params.httpHeaders();

        if (!host.getConfig().getCrawlConfig().getRespectHsts()) {
            // Matches the header name case-insensitively; only the returned list loses it.
            headers = params
                .httpHeaders()
                .stream()
                .filter(h -> !h.name().equalsIgnoreCase("Strict-Transport-Security"))
                .collect(Collectors.toList());
        }

        // Cookies are stored from the unfiltered response headers, so filtering never affects
        // them.
        CookieUtil.storeCookies(params.urlRequest().url(), HeaderUtils.groupHeadersByName(params.httpHeaders()));

        // The headers are always returned as an override, even when the list is unchanged.
        return ReceiveHeadersCallback.Response.override(headers);
    }

    /**
     * Favicons are always refused, MEDIA follows the SWF crawl setting, and any type not listed is
     * allowed. This is only consulted for URLs that are not already in the data store.
     */
    private boolean isResourceTypeAllowed(ResourceType resourceType) {
        final SpiderCrawlConfig crawlConfig = host.getConfig().getCrawlConfig();
        boolean typeOk = true;
        switch (resourceType) {
            case IMAGE:
                typeOk = crawlConfig.getCrawlImages();
                break;
            case FAVICON:
                typeOk = false;
                break;
            case SCRIPT:
                typeOk = crawlConfig.getCrawlJavaScript();
                break;
            case STYLESHEET:
                typeOk = crawlConfig.getCrawlCSS();
                break;
            case MEDIA:
                typeOk = crawlConfig.getCrawlSWF();
                break;
            default:
                typeOk = true;
        }
        return typeOk;
    }

    /**
     * Returns true when the crawl's link filter removes the URL from a one-element list, meaning
     * the crawl would discard it as a link.
     */
    private boolean logInvalidEvent(final String eventUrl) {
        final List<String> urls = new ArrayList<>();
        urls.add(eventUrl);

        new LinkListFilter(host.getCrawler(), host.getConfig()).filterLinks(urls);
        return urls.isEmpty();
    }

    /**
     * A plain suffix test, so "/favicon.ico?v=2" does not match.
     */
    private boolean isFavicon(String url) {
        return url.endsWith("/favicon.ico");
    }

    /**
     * Exact, case-sensitive names; "accept" would count as an ordinary custom header.
     */
    private boolean isAcceptHeader(final seo.spider.net.HttpHeader header) {
        return "Accept".equals(header.getName()) || "Accept-Encoding".equals(header.getName());
    }

    private boolean isHopByHopHeader(final HttpHeader header) {
        // Case-sensitive as well, so lowercase "host" is not kept while headers are pending.
        switch (header.name()) {
            case "Host":
            case "Connection":
                return true;
            default:
                return false;
        }
    }

    private void addCookies(
        BeforeStartTransactionCallback.Params params, List<HttpHeader> headers
    ) {
        // With no JVM-wide CookieHandler installed, no Cookie header is added.
        final CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler != null) {
            try {
                final Map<String, List<String>> cookies =
                    cookieHandler.get(
                        new URI(params.urlRequest().url()), HeaderUtils.groupHeadersByName(params.httpHeaders())
                    );
                final List<String> cookieList = cookies.get("Cookie");
                // Several cookie values are joined into one header. For example, ["a=1", "b=2"]
                // becomes "a=1; b=2".
                if (cookieList != null && !cookieList.isEmpty()) {
                    headers.add(HttpHeader.of("Cookie", StringUtils.join(cookieList, "; ")));
                }
            } catch (final URISyntaxException e) {
                // On either failure the request continues without cookies.
                logger2.warn("Failed to set cookies, unable to create URI" + e, e);
            } catch (final IOException e) {
                logger2.warn("Failed to set cookies, unable to query cookie store" + e, e);
            }
        }
    }

    private String rewriteUrl(BeforeUrlRequestCallback.Params params) {
        // Falls back to the request URL when there is no stored entry or its getUrl returns null,
        // so the result is null only if the request URL itself is null.
        return host.findUrlData(params.urlRequest().url())
            .map(EncodedUrl::getUrl)
            .orElse(params.urlRequest().url());
    }

    /**
     * The first matching rule wins. A URL already in the data store is allowed before the
     * resource-type, filter, limits and robots checks run. A URL that passes every block reaches
     * the blob check: blob: URLs pass only when the config allows them.
     */
    private BooleanWithReason checkRequest(BeforeUrlRequestCallback.Params params) {
        final BooleanWithReason allowed;
        final String url = rewriteUrl(params);
        if (url == null) {
            allowed = BooleanWithReason.createFalse("Url re-write null");
        } else if (host.isUrlAllowed(url)) {
            allowed = BooleanWithReason.createTrue();
        } else if (!isResourceTypeAllowed(params.urlRequest().resourceType())) {
            allowed = BooleanWithReason.createFalse("resource type blocked");
        } else if (isFavicon(url)) {
            allowed = BooleanWithReason.createFalse("Fav Icon");
        } else if (logInvalidEvent(url)) {
            allowed = BooleanWithReason.createFalse("discounted");
        } else if (!host.getLimitsChecker().canLoad(url)) {
            allowed = BooleanWithReason.createFalse("limits checker");
        } else if (!host.getRobotsChecker().loadUrl(url)) {
            allowed = BooleanWithReason.createFalse("robots.txt");
        } else if (host.getConfig().getCrawlConfig().getAllowBlobUrls() || !UrlOperations.isBlobUrl(url)) {
            allowed = BooleanWithReason.createTrue();
        } else {
            allowed = BooleanWithReason.createFalse("blob: urls not allowed");
        }

        if (allowed.isFalse()) {
            // Every refusal is recorded with the host, including the null-URL case.
            host.rejectUrl(url);
        }

        return allowed;
    }
}
