package seo.spider.url;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.CharacterCodingException;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderURLReWritingConfig;

import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.utils.urlutil.URLCodec;
import uk.co.mivotor.utils.urlutil.URLFactory;

public final class UrlResolver {

	private static final Logger LOGGER = LogManager.getLogger(UrlResolver.class.getName());

	private UrlResolver() {}


	public static String normalizeUrl(String url, SpiderCrawlConfig config, int urlMaxLength) throws MalformedURLException {
		url = UrlOperations.addHttpPrefix(url);
		return validateAndNormalize(url, config, urlMaxLength);
	}

	/**
	 * Normalizes the url and then applies the URL rewriting rules to it.
	 *
	 * @param url The url to validate, normalize and rewrite.
	 * @param config The crawl config used for normalizing
	 * @param urlMaxLength The maximum allowed URL length.
	 * @param rewriteConfig The config that holds the URL rewrites
	 * @return The normalized and rewritten url
	 * @throws MalformedURLException If the URL or the rewritten URL can't be parsed.
	 */
	public static String resolveRewrittenUrl(String url, SpiderCrawlConfig config, int urlMaxLength, SpiderURLReWritingConfig rewriteConfig)
			throws MalformedURLException {
		String output = validateAndNormalize(url, config, urlMaxLength);
		URL u = new URL(output);
		URL rewritten = UrlOperations.applyRewriting(rewriteConfig, u);
		return rewritten.toString();

	}

	public static String normalizeUrlBounded(String url, int maxLength) throws MalformedURLException {
		return validateAndNormalize(url, null, maxLength);
	}

	/**
	 * Adds the HTTP prefix and normalizes the url.
	 *
	 * @param url The url to normalize
	 * @param config The spider config to use when normalising this URL
	 * @param urlMaxLength The maximum allowed URL length.
	 * @return The URL with a HTTP prefix added and then normalized
	 *
	 */
	public static String normalizeUrlWithHttp(String url, SpiderCrawlConfig config, int urlMaxLength) throws MalformedURLException {
		url = UrlOperations.addHttpPrefix(url);
		return validateAndNormalize(url, config, urlMaxLength);

	}

	/**
	 * The method tries to resolve the given link(relative) on the given url(absolute).
	 * The resultant link (absolute) goes through a number of URL rewriting rules.
	 * The link is cleared of any \n, \r or \t character before being resolved against
	 * the base url.
	 *
	 * @param link The link to resolve
	 * @param baseUrl The base url to resolve the given link
	 * @param rewriteConfig The rewriteConfig to apply to the resolved URL
	 * @param config The crawl config, used in cleanup process of the given link and to get the crawler mode and fragment crawl config
	 * @return An Optional describing resultant encoded URL or empty if the resolved URL was null.
	 *
	 */
	public static Optional<EncodedUrl> resolveLink(String link, URL baseUrl, SpiderURLReWritingConfig rewriteConfig, SpiderCrawlConfig config) {
		return resolveLinkInternal(link, baseUrl, rewriteConfig, config, true);
	}

	/**
	 * Resolves a link without the fragment normalisation step.
	 */
	public static Optional<EncodedUrl> resolveLinkRaw(String link, URL baseUrl, SpiderURLReWritingConfig rewriteConfig, SpiderCrawlConfig config) {
		return resolveLinkInternal(link, baseUrl, rewriteConfig, config, false);
	}

	private static Optional<EncodedUrl> resolveLinkInternal(String link, URL baseUrl, SpiderURLReWritingConfig rewriteConfig, SpiderCrawlConfig config, boolean normalizeFile) {
		EncodedUrl resolvedEncodedUrl = null;
		URL resolved = null;
		boolean rewriteStage = false;

		if (null != link) {
			try {
				resolved = UrlOperations.createCleanedUrl(link, baseUrl);

				// Escape any non-ascii chars such as korean
				resolved = encodeAndNormalize(resolved, config, normalizeFile);

				rewriteStage = true;
				resolved = UrlOperations.applyRewriting(rewriteConfig, resolved);
				UrlOperations.checkHasHost(resolved);


			} catch (MalformedURLException | UnsupportedEncodingException | URISyntaxException
					| CharacterCodingException e) {

				if (!UrlOperations.isUnsupportedProtocolError(e.getMessage())) {
					String message = String.format("Link on page: '%s' to: '%s' invalid, %s",
							baseUrl.toString(), link, e.toString());

					if (rewriteStage) {
						message += " caused by a users regex";
					}

					LOGGER.debug(message);
				}

				resolved = null;
			}

		}

		if (resolved != null) {
			
			resolved = UrlOperations.validateProtocol(resolved);

			// AJAX escaping of the fragment identifier when crawling in AJAX mode
			if (config.getCrawlerMode() == CrawlerMode.AJAX) {
				resolved = UrlUtils.toEscapedFragmentUrl(resolved);

			}

		}

		if (resolved != null) {
			LinkPathType linkReference = getLinkPathType(link, resolved);
			resolvedEncodedUrl = new EncodedUrl(resolved.toString(), linkReference);
		}
		return Optional.ofNullable(resolvedEncodedUrl);
	}

	private static LinkPathType getLinkPathType(String link, URL resolved) {
		LinkPathType refType;
		if (link.startsWith("//")) {
			refType = LinkPathType.PROTOCOL_RELATIVE;
		} else if (link.startsWith("/") ) {
			refType = LinkPathType.ROOT_RELATIVE;
		} else if (link.startsWith(resolved.getProtocol() + ":")) {
			String linkWithoutProtocol = link.substring(resolved.getProtocol().length() + 1);
			if (linkWithoutProtocol.startsWith("//")) {
				refType = LinkPathType.ABSOLUTE;
			} else if (linkWithoutProtocol.startsWith("/")) {
				refType = LinkPathType.ROOT_RELATIVE;
			} else {
				refType = LinkPathType.PATH_RELATIVE;
			}
		} else {
			refType = LinkPathType.PATH_RELATIVE;
		}
		return refType;
	}

	private static String validateAndNormalize(String url, SpiderCrawlConfig config, int urlMaxLength) throws MalformedURLException {
		String normalisedUrl;
		URL u;
		u = URLFactory.createURL(url);
		if (u.getHost().length() > 0) {

			try {
				u = encodeAndNormalize(u, config, true);
				u = UrlOperations.validateProtocol(u);

				// AJAX escaping
				if (config != null && config.getCrawlerMode() == CrawlerMode.AJAX) {
					u = UrlUtils.toEscapedFragmentUrl(u);
				}
			} catch (UnsupportedEncodingException | URISyntaxException | CharacterCodingException e) {
				u = null;
			}

			if (u == null) {
				throw new MalformedURLException("Please enter a valid url in the form:\n http://www.example.com/");

			} else {
				normalisedUrl = u.toString();
				if (normalisedUrl.length() > urlMaxLength) {
					throw new MalformedURLException("URL exceeds max length of " + urlMaxLength);
				}
			}
		} else {
			throw new MalformedURLException("Please enter a valid url in the form:\n http://www.example.com/");
		}

		return normalisedUrl;
	}

	private static URL encodeAndNormalize(URL url, SpiderCrawlConfig config, boolean normalizeFile)
			throws MalformedURLException, UnsupportedEncodingException, URISyntaxException, CharacterCodingException {
		URL encoded = UrlOperations.toAsciiHost(url);
		if (normalizeFile && (config == null || !config.getCrawlFragmentIdentifiers())) {
			encoded = UrlOperations.normalizeFile(encoded);
		}
		

		encoded = URLCodec.encodeUrl(encoded);

		encoded = UrlOperations.stripDefaultHttpPort(encoded);
		encoded = UrlOperations.stripDefaultHttpsPort(encoded);
		encoded = UrlOperations.normalizePath(encoded);
		encoded = UrlOperations.ensureLeadingSlash(encoded);
		encoded = UrlOperations.normalizeEscapes(encoded);
		return encoded;
	}


}
