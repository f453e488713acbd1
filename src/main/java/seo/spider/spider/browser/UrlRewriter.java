/*
 * Checks URLs against the page's own encoded URL and, for any other web URL, resolves it against
 * that page URL using the configured URL-rewrite and advanced settings.
 */
package seo.spider.spider.browser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlResolver;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.urlutil.URLUtil;

final class UrlRewriter {

  private static final Logger logger = LogManager.getLogger(UrlRewriter.class);

  private final MemorySpiderUrl resource;
  private final SpiderConfig config;

  UrlRewriter(MemorySpiderUrl resource, SpiderConfig config) {
    this.resource = resource;
    this.config = config;
  }

  public final boolean isBaseUrl(String url) {
    // Exact string comparison: a difference in case or a trailing slash makes a URL count as not
    // the base URL.
    return (url.equals(resource.getEncodedUrl()));
  }

  Optional<EncodedUrl> rewriteEncodedUrl(String url) {
    Optional<EncodedUrl> optEncodedUrl = Optional.empty();
    // The base URL itself and non-web protocols are never rewritten and give empty.
    if (!isBaseUrl(url) && URLUtil.usesValidProtocol(url)) {
      try {
        optEncodedUrl = UrlResolver.resolveLinkRaw(url,
            new URL(resource.getEncodedUrl()),
            config.getUrlRewriteConfig(),
            config.getAdvancedConfig());
      } catch (MalformedURLException e) {
        // A malformed base URL is logged and the method returns empty rather than throwing.
        logger.error("getRewrittenEncodedURL failed to get encodedBaseUrl", e);
      }
    }
    return optEncodedUrl;
  }
}
