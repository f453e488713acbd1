/*
 * A CookieManager whose get and put are synchronized on the instance, so threads sharing it take
 * turns on the cookie store. Configured cookies are stored at construction through the superclass
 * put. Unless passThroughHeaders is set, put rewrites the response headers first: Set-Cookie and
 * Set-Cookie2 values survive only when their cookie name matches a cookie that get would already
 * send for that URI, so cookies with new names are dropped, and the kept values are regrouped
 * under one Set-Cookie key.
 */
package seo.spider.spider;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.AuthCookie;

public class ThreadSafeCookieManager extends CookieManager {

  private static final Logger logger = LogManager.getLogger(ThreadSafeCookieManager.class);

  private final boolean passThroughHeaders;

  public ThreadSafeCookieManager(final boolean passThroughHeaders,
      final List<AuthCookie> preconfiguredCookies) {
    super();
    this.passThroughHeaders = passThroughHeaders;
    preloadCookies(preconfiguredCookies);
  }

  @Override
  @SneakyThrows
  public synchronized Map<String, List<String>> get(final URI uri,
      final Map<String, List<String>> requestHeaders) {
    logger.debug(() -> "ThreadSafeCookieManager get " + uri);
    logHeaders("requestHeaders", requestHeaders);
    final Map<String, List<String>> getResponse = super.get(uri, requestHeaders);
    logHeaders("getResponse", getResponse);
    return getResponse;
  }

  @Override
  @SneakyThrows
  public synchronized void put(final URI uri,
      final Map<String, List<String>> responseHeaders) {
    Map<String, List<String>> convertedHeaders = passThroughHeaders ? responseHeaders
        : mergeSetCookieHeaders(uri, responseHeaders);
    logger.debug(() -> "ThreadSafeCookieManager put " + uri);
    logHeaders("responseHeaders", convertedHeaders);
    super.put(uri, convertedHeaders);
  }

  private Map<String, List<String>> mergeSetCookieHeaders(final URI uri,
      final Map<String, List<String>> responseHeaders) {

    // Calls the synchronized get from inside put, which works because Java monitors are reentrant
    // for the owning thread; names come from the Cookie header values that get builds.
    final List<HttpCookie> existingCookies = this.get(uri, responseHeaders).get("Cookie").stream()
        .map(ThreadSafeCookieManager::parseCookie)
        .filter(Optional::isPresent)
        .map(Optional::get)
        .collect(Collectors.toList());

    // Example: with a stored cookie named sid, the values 'sid=abc; Path=/' and 'lang=en' yield
    // only 'sid=abc; Path=/', kept as its original string through SourcedCookie.
    List<String> cookiesToSet = responseHeaders.entrySet().stream()
        .filter(e -> isSetCookieHeader(e.getKey()))
        .flatMap(e -> e.getValue().stream())
        .filter(v -> !v.isEmpty())
        .map(s -> parseCookie(s).map(c -> new SourcedCookie(c, s)))
        .filter(Optional::isPresent)
        .map(Optional::get)
        .filter(c -> isExistingCookie(c, existingCookies))
        .map(SourcedCookie::getSource)
        .collect(Collectors.toList());

    // All other headers pass through unchanged, while Set-Cookie2 values end up under Set-Cookie.
    Map<String, List<String>> convertedHeaders = responseHeaders.entrySet().stream()
        .filter(e -> !isSetCookieHeader(e.getKey()))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

    // If no value survives, the result has no Set-Cookie header at all.
    if (!cookiesToSet.isEmpty()) {
      convertedHeaders.put("Set-Cookie", cookiesToSet);
    }

    return convertedHeaders;
  }

  /**
   * Uses only the first cookie of the parse result; an empty result gives an empty Optional, and a
   * value HttpCookie.parse rejects is logged and also gives empty.
   */
  private static Optional<HttpCookie> parseCookie(final String value) {
    Optional<HttpCookie> cookie = Optional.empty();
    try {
      final List<HttpCookie> parsedCookie = HttpCookie.parse(value);
      if (!parsedCookie.isEmpty()) {
        cookie = Optional.of(parsedCookie.get(0));
      }

    } catch (final IllegalArgumentException e) {
      logger.warn("Failed to parse cookie: " + e, e);
    }
    return cookie;
  }

  private boolean isSetCookieHeader(final String headerName) {
    return "Set-Cookie".equalsIgnoreCase(headerName) || "Set-Cookie2"
        .equalsIgnoreCase(headerName);
  }

  /**
   * Matches on exact, case-sensitive name only; domain and path are ignored.
   */
  private boolean isExistingCookie(final SourcedCookie cookie, final List<HttpCookie> existing) {
    return existing.stream().map(HttpCookie::getName).collect(Collectors.toList())
        .contains(cookie.getCookie().getName());
  }

  private void preloadCookies(final List<AuthCookie> hcList) {
    logger.debug(() -> "preloadCookies(): Size: " + hcList.size());
    for (final AuthCookie authCookie : hcList) {
      try {
        // A cookie whose domain is not a valid URI, or that the store fails to accept, is logged
        // and skipped without stopping the rest.
        URI uri = new URI(authCookie.getCookieDomain());
        // call super to skip the Set-Cookie filtering in put
        super.put(uri, authCookie.getHeaders());
      } catch (URISyntaxException wtf) {
        logger.warn("Unable to create URI " + wtf, wtf);
      } catch (IOException shit) {
        logger.warn("Failed to store cookie " + shit, shit);
      }
    }
    logger.debug(() -> "Preloaded cookies, size: ["
            + this.getCookieStore().getCookies().size() + "]");
  }

  /**
   * Only header names and value counts are logged, never the values.
   */
  private void logHeaders(final String type, final Map<String, List<String>> headers) {
    if (logger.isDebugEnabled()) {
      logger.debug(() -> type + ", size: " + headers.size());
      for (Map.Entry<String, List<String>> stringListEntry : headers.entrySet()) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Key: ").append(stringListEntry.getKey()).append(", Value count: ")
                .append(stringListEntry.getValue().size());
        logger.debug(sb.toString());
      }
    }

  }

  public enum CookieChecks {
    PERFORM, SKIP
  }
}
