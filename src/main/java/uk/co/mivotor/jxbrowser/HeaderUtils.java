/*
 * Converts between JxBrowser's flat HttpHeader lists and header maps, turns a JxBrowser Cookie
 * into a Set-Cookie response header, edits header lists in place and creates temporary browser
 * data directories. Cookie conversion builds one attribute string from the name, value, domain,
 * path, optional expiry and flags using small private helpers, then wraps it in a single-entry
 * map.
 */
package uk.co.mivotor.jxbrowser;

import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.time.Timestamp;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.SFFileUtils;

public final class HeaderUtils {
  private static final Logger logger = LogManager.getLogger(HeaderUtils.class);

  private HeaderUtils() {
    // Disallow construction for utility class
  }


  /**
   * Group a list of headers by name
   * <p>
   * JxBrowser uses a simple list of headers, so duplicate header rules are maintained as additional
   * values for the same header name.
   *
   * @param headers the list of HTTP headers to group
   * @return the map of headers, where multiple values for the same header are stored as a list of values
   */
  public static Map<String, List<String>> groupHeadersByName(final List<HttpHeader> headers) {
    // Example: headers A:1, B:2, A:3 give {A=[1, 3], B=[2]}. Values keep their list order within a
    // name, names are compared case-sensitively, and key order in the map is not defined.
    final Map<String, List<String>> headersMap = new HashMap<>();
    final Set<String> seenHeader = new HashSet<>();
    for (final HttpHeader header : headers) {
      final String headerName = header.name();
      // Set.add returns false for a name already present, which marks a repeat. The first
      // occurrence creates the list that later repeats append to.
      final boolean headerAlreadyExists = !seenHeader.add(headerName);
      if (headerAlreadyExists) {
        // a header with this name has already been seen, so add to existing list of values
        headersMap.get(headerName).add(header.value());
      } else {
        // header not yet seen, so register in Map
        seenHeader.add(headerName);
        // The singleton list is copied into a LinkedList because singletonList alone cannot grow,
        // and the repeat branch needs to add to it.
        headersMap.put(headerName, new LinkedList<>(Collections.singletonList(header.value())));
      }
    }

    return headersMap;
  }

  /**
   * Creates a temporary directory for the JxBrowser data dir
   *
   * @param purpose what this temp directory will be used for
   * @return the path of the newly created directory
   */
  public static Path createTempDataDir(final String purpose) {
    String dataDir = "";
    try {
      // If creation fails, the IOException is only logged, and dataDir keeps its initial value,
      // which is still passed to Paths.get below.
      dataDir = SFFileUtils.createTempDirectory("jxbrowser-" + purpose).toString();
    } catch (IOException e) {
      logger.warn(() -> "Failed to create JxBrowser temp data dir for " + purpose + " " + e, e);
    }

    logger.debug("JxBrowser temp data dir set as: " + dataDir);
    try {
      return Paths.get(dataDir);
    } catch (InvalidPathException e) {
      logger.error(String.format("Failed to create Path from data directory [%s], purpose: %s", dataDir, purpose), e);
      // The InvalidPathException is logged with the directory and purpose, then rethrown
      // unchanged.
      throw e;
    }
  }

  /**
   * Generate an HTTP header for setting a cookie.
   *
   * @param cookie the cookie to be set by the response
   * @return the Set-Cookie: header map
   */
  public static Map<String, List<String>> toSetCookieHeader(Cookie cookie) {
    logger.debug(() -> "Converting: " + cookie);

    // Set-Cookie: <name>=<value>; <attr2>; <attr3>
    final List<String> headerRules = new ArrayList<>();
    // Example: a secure cookie named id with value 42, domain shop, path / and no expiry gives
    // "id=42; Domain=shop.local; Path=/; Secure".
    headerRules.add(nameValue(cookie));
    headerRules.add("Domain=" + domainValue(cookie));
    headerRules.add("Path=" + cookie.path());
    // Cookies that hasNoExpiry treats as session-only get no Expires attribute.
    if (!hasNoExpiry(cookie)) {
      headerRules.add("Expires=" + formatExpiry(cookie.expirationTime()));
    }
    if (cookie.isSecure()) {
      headerRules.add("Secure");
    }
    if (cookie.isHttpOnly()) {
      headerRules.add("HttpOnly");
    }

    final String cookieSpecification = String.join("; ", headerRules);

    // Construct header map: setting a Set-Cookie header as a response will set the cookie on the client
    final Map<String, List<String>> headerMap = new HashMap<>();
    // The single entry holds the whole joined string. The map itself can be changed, but its value
    // list cannot.
    headerMap.put("Set-Cookie", Collections.singletonList(cookieSpecification));

    logger.debug(() -> "Converted: " + headerMap);
    return headerMap;
  }

  private static String nameValue(final Cookie cookie) {
    final StringBuilder nameValueBuilder = new StringBuilder();
    nameValueBuilder.append(cookie.name());
    // Example: name id and value 42 give id=42, while a nameless cookie with value abc gives just
    // abc.
    if (!cookie.name().isEmpty()) {
      // name=value should have equals sign, name only should not
      nameValueBuilder.append("=");
    }
    nameValueBuilder.append(cookie.value());
    return nameValueBuilder.toString();
  }

  private static String domainValue(final Cookie cookie) {
    // Null and empty domains pass through unchanged, and any domain that already contains a dot is
    // returned as it is.
    final String domainValue = cookie.domain();

    // domains without a dot get a ".local" suffix
    return domainValue != null && !domainValue.isEmpty() && !domainValue.contains(".") ? domainValue + ".local" : domainValue;
  }

  /**
   * Returns true only for the two sentinel expiries. Any other timestamp, including one already in
   * the past, counts as a real expiry and is formatted.
   */
  private static boolean hasNoExpiry(final Cookie cookie) {
    if (cookie.expirationTime().equals(Timestamp.NONE)) {
      // No expiry time is set
      return true;
    }
    if (cookie.expirationTime().toSeconds() == -11644473600L) {
      // Expiry at the 1601-01-01 epoch also means no expiry date, so is session-only
      return true;
    }
    return false;
  }

  private static String formatExpiry(final Timestamp timestamp) {
    // Only whole seconds are kept. The instant is shown in GMT with a UK-locale pattern of day
    // name, day, month, year, time and zone, which matches the Expires date layout.
    final ZonedDateTime zonedDateTime = Instant.ofEpochSecond(timestamp.toSeconds()).atZone(ZoneId.of("GMT"));
    return DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss z", Locale.UK).format(zonedDateTime);
  }

  /**
   * Adds or overrides an HTTP header
   *
   * @param headers     the HTTP headers
   * @param headerName  the name of the HTTP header to set
   * @param headerValue the value of the HTTP header to set
   */
  public static void setHeader(final List<HttpHeader> headers, final String headerName, final String headerValue) {
    final HttpHeader newHeader = HttpHeader.of(headerName, headerValue);
    // The first header with the same name, ignoring case, is looked up. When one is
    // found, every header of that name is removed, ignoring case, and the new header is inserted
    // at the index where the match stood.
    final int existingHeaderIndex = indexOfHeader(headers, headerName);
    if (existingHeaderIndex == -1) {
      // new header so just add
      headers.add(newHeader);
    } else {
      // existing header so remove and re-add
      removeHeaders(headers, headerName);
      headers.add(existingHeaderIndex, HttpHeader.of(headerName, headerValue));
    }
  }

  private static int indexOfHeader(final List<HttpHeader> headers, final String headerName) {
    for (int i = 0; i < headers.size(); i++) {
      if (headers.get(i).name().equalsIgnoreCase(headerName)) {
        return i;
      }
    }
    return -1;
  }

  private static void removeHeaders(final List<HttpHeader> headers, final String headerName) {
    headers.removeIf(header -> header.name().equalsIgnoreCase(headerName));
  }
}
