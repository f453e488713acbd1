/*
 * Converts hashbang URLs, whose fragment starts with '!', into their _escaped_fragment_ query
 * form. The fragment after '!' is percent-encoded for a small unsafe set and appended as the last
 * query parameter. Protocol, host, port and path are kept, and the fragment itself is dropped.
 */
package seo.spider.url;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;
import uk.co.mivotor.utils.urlutil.URLFactory;

/**
 * Class used to handle escaped fragment urls
 */
public class UrlUtils {

  /**
   * Translate the URL to an escaped fragment url if it is a hashbang url, return
   * the original URL if it is already escaped or not a hashbang URL.
   *
   * @param url the URL to translate.
   * @return the escaped fragment equivalent of the hashbang URL
   */
  @SneakyThrows
  public static URL toEscapedFragmentUrl(URL url) {
    // Example: path /page with query a=1 and fragment !k=v&x becomes
    // /page?a=1&_escaped_fragment_=k=v%26x, and without a query it becomes
    // /page?_escaped_fragment_=k=v%26x.
    return isHashbangUrl(url)
            ? URLFactory.createURL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath()
            + mergeQuery(url.getQuery(), url.getRef()))
            : url;
  }

  @SneakyThrows
  public static String toEscapedFragmentUrl(String url) {
    return toEscapedFragmentUrl(URLFactory.createURL(url)).toString();
  }

  /**
   * Always add escaped fragment for a URL.
   */
  @SneakyThrows
  public static String forceEscapedFragment(String url) {
    return forceEscapedFragment(URLFactory.createURL(url)).toString();
  }

  /**
   * Always add escaped fragment for a URL.
   */
  @SneakyThrows
  public static URL forceEscapedFragment(URL url) {
    // The fragment is dropped and an empty _escaped_fragment_ parameter is added even when one is
    // already present, e.g. /p?x=1 becomes /p?x=1&_escaped_fragment_=.
    return URLFactory.createURL(url.getProtocol(), url.getHost(),
            url.getPort(), url.getPath()
                    + buildQuery(url.getQuery(), "_escaped_fragment_="));
  }


  /**
   * Check if a URL is a Hashbang URL.
   *
   * @param url URL string to check.
   * @return true if the URL is a valid Hashbang URL, false otherwise.
   */
  public static boolean isHashbangUrl(String url) {
    boolean result = false;

    try {
      // A string that cannot be parsed counts as not hashbang rather than raising an error.
      result = isHashbangUrl(URLFactory.createURL(url));
    } catch (MalformedURLException ignore) {
    }

    return result;
  }

  /**
   * Check if a URL is a Hashbang URL.
   *
   * @param url URL to check.
   * @return true if the URL is a valid Hashbang URL, false otherwise.
   */
  public static boolean isHashbangUrl(URL url) {
    // Only a fragment whose first character is '!' qualifies, and a missing fragment gives false.
    return url.getRef() != null
            && url.getRef().indexOf('!') == 0;
  }


  /**
   * Returns null if the url is escaped.
   */
  public static URL nullIfEscaped(URL sourceUrl) {
    if (null != sourceUrl) {
      // The match ignores case and looks anywhere in the URL, not only in the query.
      if (sourceUrl.toString().toLowerCase().contains("_escaped_fragment_")) {
        sourceUrl = null;
      }
    }
    return sourceUrl;
  }

  private static String mergeQuery(String query, String fragment) {
    // Only the first '!' is replaced, and isHashbangUrl ensures that is the leading one, so later
    // '!' characters stay as they are.
    return buildQuery(query, percentEncode(fragment.replaceFirst("!", "_escaped_fragment_=")));
  }

  /**
   * Unsafe code points are control characters, '#', '%', '&', '+', and 0x7f up to but not
   * including 0xff. The set is rebuilt on every percentEncode call.
   */
  private static Set<Integer> unsafeChars() {
    Set<Integer> unsafe = new HashSet<>();

    // Control Chars
    for (int i = 0; i < 0x20; i++) {
      unsafe.add(i);
    }

    unsafe.add((int) '#');
    unsafe.add((int) '%');
    unsafe.add((int) '&');
    unsafe.add((int) '+');

    // Extended7bit
    for (int i = 0x7f; i < 0xff; i++) {
      unsafe.add(i);
    }
    return unsafe;
  }

  private static String percentEncode(String raw) {
    Set<Integer> _unsafe = unsafeChars();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < raw.length(); i++) {
      char c = raw.charAt(i);

      if (_unsafe.contains((int) c)) {
        // An unsafe char becomes '%' plus its lower-case hex code, e.g. '&' gives %26.
        buf.append(String.format("%%%02x", (int) c));
      } else {
        buf.append(c);
      }
    }
    return buf.toString();
  }


  /**
   * Joins an existing query and the extra parameter with '&', while a null query gives just '?'
   * plus the extra.
   */
  private static String buildQuery(String query, String extra) {
    StringBuilder newQuery = new StringBuilder();
    newQuery.append("?");

    if (null != query) {
      newQuery.append(query);
      newQuery.append("&");
    }
    newQuery.append(extra);
    return newQuery.toString();
  }

}
