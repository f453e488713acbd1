package seo.spider.url;

import com.google.common.net.InternetDomainName;

import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.util.SubnetUtils;
import org.apache.commons.net.util.SubnetUtils.SubnetInfo;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.config.SpiderURLRegexRule;

import uk.co.mivotor.seospider.data.LinkScope;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.urlutil.URLParameters;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * 
 * Utilities for operating on and creating URLs.
 *
 */
public class UrlOperations {

	private static final Logger LOGGER = LogManager.getLogger(UrlOperations.class.getName());

	private UrlOperations() {}

	public static String toHttps(String url) {
		return url.replaceFirst("http://", "https://");
	}

	public static String toHttp(String url) {
		return url.replaceFirst("https://", "http://");
	}

	public static boolean isHttp(String url) {
		return url.startsWith("http://");
	}

	public static boolean isHttps(String url) {
		return url.startsWith("https://");
	}

	/**
	 * Trivial percent encoding, encodes any non-ascii characters.
	 * 
	 * Note: does not encode characters such as spaces. Should only be used to clean
	 * up weird urls with a lot of unicode characters.
	 * 
	 * @param url The url to percent encode.
	 * @return The same url with all non-ascii characters percent-encoded.
	 *
	 */
	public static String percentEncode(String url) {

		StringBuilder out = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char x = url.charAt(i);
			if (isAscii(x)) {
				out.append(x);
			} else {
				out.append("%");
				out.append(Integer.toHexString(x).toUpperCase());
			}
		}
		return out.toString();
	}

	/**
	 * Lowercases the host of the url, leaving the two characters that follow
	 * each '%' unchanged.
	 * 
	 * @param url The url whose host will be normalized
	 * @return The normalized url
	 *
	 */
	public static URL normalizeEscapes(URL url) {
		return URLFactory.createURLSafeFile(url.getProtocol(), lowercaseEscapes(url.getHost()), url.getPort(), url.getFile() + URLUtil.getRef(url));
	}

	/**
	 * Returns the url with only its protocol, host and port.
	 *
	 * @param url The url to remove the path from.
	 * @return The url without a path.
	 *
	 */
	public static URL withoutPath(URL url) {
		return URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), "");
	}

	/**
	 * Throws an exception if the url does not have a host component.
	 *
	 * @param url The url to check.
	 * @throws MalformedURLException If the url does not have a valid host.
	 *
	 */
	public static void checkHasHost(URL url) throws MalformedURLException {
		if (url.getHost() == null || url.getHost().isEmpty()) {
			throw new MalformedURLException();
		}
	}

	public static void requireHttp(URL newUrl) throws MalformedURLException {
		if (!"http".equalsIgnoreCase(newUrl.getProtocol()) && !"https".equalsIgnoreCase(newUrl.getProtocol())) {
			throw new MalformedURLException("Protocol not supported for downloading sitemap");
		}
	}

	public static String getLastPathSegment(String url) throws MalformedURLException {
		URL u = new URL(url);
		String path = u.getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getFileExtension(String url) throws MalformedURLException {
		String lastPathSegment = getLastPathSegment(url);
		int dot = lastPathSegment.lastIndexOf('.');
		return dot == -1 ? "" : lastPathSegment.substring(dot + 1);
	}

	/**
	 * Returns the top private domain of a url, if there is one.
	 *
	 * @param url The url to get the top private domain from.
	 * @return An {@link Optional} containing the top private domain. If no top
	 *         private domain could be determined the optional will be empty.
	 *
	 */
	public static Optional<String> getTopPrivateDomain(String url) {
		String tld = null;
		try {
			tld = InternetDomainName.from(new URL(url).getHost()).topPrivateDomain().toString();
		} catch (Exception e) {
			LOGGER.debug("Failed to get top private domain for URL {}", url);
		}

		return Optional.ofNullable(tld);
	}
	
	/**
	 * Gets the host of the url, returns the empty string if the URL could not be
	 * parsed.
	 * 
	 * @param url The url to parse.
	 * @return The host of the url.
	 */
	public static String getHost(String url) {
		String host = "";
		try {
			URL u = new URL(url);
			host = u.getHost();
		} catch (MalformedURLException e) {
			LOGGER.warn("Failed to get host from " + url + ". Error: " + e, e);
		}
		return host;
	}

	/**
	 * Applies URL rewriting rules to the input url and returns the result.
	 *
	 * @param config The configuration object containing the various rewriting rules
	 *               to apply.
	 * @param url    The url to apply the rewriting to.
	 * @return The rewritten URL.
	 *
	 */
	public static URL applyRewriting( SpiderURLReWritingConfig config, URL url) throws MalformedURLException {

		URL rewritten = url;

		if (config.getConvertToLowercase()) {
			rewritten = toLowerCaseUrl(rewritten);

		}

		rewritten = URLParameters.removeParameters(rewritten, config.getRemoveParameters(), config.getRemoveAllParameters());

		return applyRegexRules(rewritten, config.getRegexRules());

	}

	/**
	 * Counts the folders in the path of the url, a trailing slash counting as one.
	 */
	public static int getFolderDepth(String url) {
		int depth = 0;
		try {
			String path = URLFactory.createURL(url).getPath();
			if (path != null && !path.isEmpty()) {
				String trimmed = path.replaceAll("/+", "/").replaceAll("^/", "");
				depth = trimmed.split("/").length - 1;
				if (trimmed.endsWith("/")) {
					depth++;
				}
			}
		} catch (MalformedURLException e) {
			LOGGER.info(e.toString());
		}
		return depth;
	}

	public static int getParameterCount(String url) {
		int count = 0;
		try {
			String query = URLFactory.createURL(url).getQuery();
			if (query != null && !query.isEmpty()) {
				count = query.split("[;&]").length;
			}
		} catch (MalformedURLException e) {
			LOGGER.info(e.toString());
		}
		return count;
	}

	public static boolean isBlobUrl(String url) {
		return url.startsWith("blob:");
	}

	/**
	 * Splits a url into its protocol, its host, each of its folders and the last
	 * path segment together with query and fragment.
	 */
	public static List<String> getPathComponents(String url) {
		List<String> components = new ArrayList<>();
		try {
			URL u = URLFactory.createURL(url);
			components.add(getProtocolComponent(u));
			String path = u.getPath().replaceAll("/{2,}", "/");
			components.add(getHostComponent(u, path));
			Queue<String> segments = splitPathSegments(path);
			int size = segments.size();
			for (int i = 0; i < size - 1; i++) {
				components.add(segments.poll());
			}
			String last = appendRef(u, appendQuery(u, segments.poll()));
			if (last != null) {
				components.add(last);
			}
		} catch (MalformedURLException e) {
			LOGGER.warn(() -> String.format("Failed to get path components for url '%s'", url), e);
		}
		return components;
	}

	private static String getProtocolComponent(URL url) {
		return url.getProtocol().concat("/");
	}

	private static String getHostComponent(URL url, String path) {
		String host = url.getHost();
		int port = url.getPort();
		if (port != -1) {
			host = host + ":" + port;
		}
		if (!path.isEmpty()) {
			host = host + "/";
		}
		return host;
	}

	/**
	 * Returns each folder of the path with its trailing slash, followed by the
	 * last segment (null if the path has no segments).
	 */
	private static Queue<String> splitPathSegments(String path) {
		Queue<String> segments = new LinkedList<>();
		String[] parts = path.split("/");
		for (int i = 1; i < parts.length - 1; i++) {
			segments.add(parts[i] + "/");
		}
		String last = null;
		if (parts.length > 1) {
			last = parts[parts.length - 1];
			if (path.endsWith("/")) {
				last = last.concat("/");
			}
		}
		segments.add(last);
		return segments;
	}

	private static String appendQuery(URL url, String segment) {
		String query = url.getQuery();
		if (query != null) {
			if (segment != null) {
				return segment + "?" + query;
			}
			return "?" + query;
		}
		return segment;
	}

	private static String appendRef(URL url, String segment) {
		String ref = url.getRef();
		if (ref != null) {
			if (segment != null) {
				return segment + "#" + ref;
			}
			return "#" + ref;
		}
		return segment;
	}

	/**
	 * Turns a protocol relative url into an http one.
	 */
	public static String resolveProtocolRelative(String url) {
		if (url.startsWith("//")) {
			return "http://" + url.substring(2);
		}
		return url;
	}

	private static String lowercaseEscapes(String s) {
		int count = 0;
		StringBuilder builder = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char current = s.charAt(i);
			if (count > 0) {
				count--;
			} else {
				current = Character.toLowerCase(current);
			}
			builder.append(current);
			if (current == '%') {
				count = 2;
			}
		}

		return builder.toString();
	}

	private static URL stripPort(URL url, String protocol, int defaultPort) {
		if (protocol.equals(url.getProtocol())) {
			int port = url.getPort();
			if (url.getPort() == defaultPort) {
				port = -1;
			}

			return URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), port, url.getFile() + URLUtil.getRef(url));
		} else {
			return url;
		}
	}

	static URL stripDefaultHttpPort(URL url) {
		return stripPort(url, "http", 80);
	}

	static URL stripDefaultHttpsPort(URL url) {
		return stripPort(url, "https", 443);
	}

	private static final Pattern PATH_SPLITTER = Pattern.compile("(?=/)");

	private static String collapseParentRefs(String path) {
		String[] segments = PATH_SPLITTER.split(path);
		LinkedList<String> buf = new LinkedList<>();
		for (String s : segments) {
			if (!s.equals("/..")) {
				buf.add(s);
			} else if (!buf.isEmpty()) {
				buf.removeLast();
			}
		}

		return StringUtils.join(buf, "");
	}

	private static String normalizeDotSegments(String path) {
		String p = StringUtils.replace(path, "/./", "/");
		return collapseParentRefs(p);
	}

	static URL normalizeFile(URL url) {
		return URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), url.getFile() + getRefWithHash(url));
	}

	static URL normalizePath(URL url) {
		String path = normalizeDotSegments(url.getPath());
		if (url.getQuery() != null) {
			path += "?" + url.getQuery();
		}

		return URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), path + URLUtil.getRef(url));
	}

	static URL ensureLeadingSlash(URL url) {
		String f = "";
		if (url.getFile() != null && !url.getFile().isEmpty()) {
			f = url.getFile();
		}

		if (!f.startsWith("/")) {
			f = "/" + f;
		}

		return URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), f + URLUtil.getRef(url));
	}

	static URL toAsciiHost(URL resolved) throws MalformedURLException {
		// Converts an internationalised host to its ASCII form.
		try {
			return URLFactory.createURL(resolved.getProtocol(), IDN.toASCII(resolved.getHost()), resolved.getPort(), resolved.getFile() + URLUtil.getRef(resolved));
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			throw new MalformedURLException(e.getMessage());
		}

	}

	static URL validateProtocol(URL resolved) {
		if (!URLUtil.usesValidProtocol(resolved.toString())) {
			if (!resolved.toString().startsWith("mailto:")) {
				LOGGER.info("Link {} is not http:// or https:// link, ignoring.", resolved);
			}
			resolved = null;
		}

		return resolved;
		
	}

	static boolean isUnsupportedProtocolError(String msg) {
		return (msg != null && (msg.contains("unknown protocol: javascript") || msg.contains("unknown protocol: data")));
	}

	private static URL applyRegexRules(URL url, List<SpiderURLRegexRule> rules) throws MalformedURLException {
		String s = url.toString();

		for (SpiderURLRegexRule r : rules) {
			try {
				s = s.replaceAll(r.getRegex(), r.getReplace());
			} catch (RuntimeException e) {
				throw new MalformedURLException(e.getMessage());
			}
		}

		return URLFactory.createURL(s);
		
	}

	private static URL toLowerCaseUrl(URL url) throws MalformedURLException {
		return URLFactory.createURL(url.toString().toLowerCase());
	}

	/**
	 * Adds the HTTP URL prefix if necessary.
	 * 
	 * @param url The url to check.
	 * @return The url with the prefix added (if it wasn't already there). Otherwise
	 *         the url is returned unchanged.
	 * 
	 */
	static String addHttpPrefix(String url) {
		String finalUrl = url;
		if (url.indexOf("://") == -1) {
			// check that this doesn't already have an http/https prefix.
			if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
				finalUrl = "http://" + url;
			}
		}
		return finalUrl;
	}

	static URL createCleanedUrl(String link, URL resolved) throws MalformedURLException {
		return URLFactory.createURL(resolved, StringUtils.replaceChars(link, "\n\r\t", ""));
	}

	private static String getRefWithHash(URL url) {
		return UrlUtils.isHashbangUrl(url) ? "#" + url.getRef() : "";
	}

	private static boolean isAscii(char v) {
		return v <= 127;
	}

	public static boolean isInternalAhref(Link l) {
		return (l.getType().equals(LinkType.AHREF)) && (l.getScope().equals(LinkScope.INTERNAL));
	}

	/**
	 * Checks whether the host of the given url is an IPv4 address in a private
	 * range.
	 * 
	 * @param url The url to check.
	 * @return <code> true </code> if the ip address for this url is private (as
	 *         defined by RFC 1918), otherwise <code> false </code>.
	 * 
	 */
	public static boolean isOnPrivateNetwork(String url) {

		boolean isPrivate = false;
		try {
			URL u = new URL(url);
			isPrivate = isPrivateAddress(u.getHost());
		} catch (MalformedURLException e) {
			LOGGER.debug(String.format("isOnPrivateNetwork assuming false as cannot convert %s to a URL", url), e);
		}

		return isPrivate;
	}
	
	/**
	 * Checks whether an ip address is a private address.
	 * 
	 * @param host The host to check as a string of the form "x.x.x.x" where x is an
	 *             int in the range 0-255.
	 * @return <code> true </code> if the IP address is in a private range (as
	 *         defined by RFC 1918), otherwise <code> false </code>.
	 * 
	 */
	private static boolean isPrivateAddress(String host) {

		boolean isPrivateAddress = false;

		try {
			isPrivateAddress = isInSubnet(host, "10.0.0.0", "255.0.0.0") 
				|| isInSubnet(host, "172.16.0.0", "255.240.0.0") 
				|| isInSubnet(host, "192.168.0.0", "255.255.0.0");
		} catch (IllegalArgumentException e) {
			LOGGER.trace(String.format("Ignorning exception: %s", e), e);
		}
		
		return isPrivateAddress;

	}
	
	/**
	 * Checks whether an IPv4 address is in a particular subnet.
	 * 
	 * @param ip          The ip address to check as a string of the form "x.x.x.x"
	 *                    where x is an int in the range 0-255.
	 * @param networkAddr The network address of the subnet to check as a string of
	 *                    the form "x.x.x.x" where x is an int in the range 0-255.
	 * @param subnetMask  The subnet mask to apply to the address as a string of the
	 *                    form "x.x.x.x" where x is an int in the range 0-255.
	 * @return <code> true </code> if the address is in the subnet, otherwise
	 *         <code> false </code>.
	 * 
	 * @throws IllegalArgumentException if any of the addresses cannot be parsed by
	 *                                  {@link SubnetUtils}
	 */
	private static boolean isInSubnet(String ip, String networkAddr, String subnetMask) {
		SubnetUtils util = new SubnetUtils(networkAddr, subnetMask);
		SubnetInfo info = util.getInfo();
		return info.isInRange(ip);
	}
}
