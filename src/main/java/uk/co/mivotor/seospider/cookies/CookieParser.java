package uk.co.mivotor.seospider.cookies;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.ResponseHeaders;

import uk.co.mivotor.seospider.data.cookies.Cookie;
import uk.co.mivotor.seospider.data.cookies.CookieSource;
import uk.co.mivotor.seospider.messages.UiStrings;

/**
 * Parses cookie-related data into cookie data objects.
 */
public final class CookieParser
{
    private static final Logger LOG = LogManager.getLogger(CookieParser.class);
    private static final List<ExpirationTimeUnit> UNITS = List.of(
            ExpirationTimeUnit.SECONDS, ExpirationTimeUnit.MINUTES, ExpirationTimeUnit.HOURS,
            ExpirationTimeUnit.DAYS);

    private CookieParser()
    {
        // Nothing to do.
    }

    /**
     * Parses the Set-Cookie response headers of a raw ResponseHeaders objects into Cookie objects.
     * @param headers A ResponseHeaders object with Set-Cookie headers.
     * @param url The address of the request that received the response.
     * @return A list of Cookie objects generated from the Set-Cookie headers.
     */
    public static List<Cookie> parseSetCookies(ResponseHeaders headers, String url)
    {
        List<Cookie> cookies = new ArrayList<>();
        List<String> setCookies = headers.getHeaders().get("Set-Cookie");
        if (setCookies != null)
        {
            for (String setCookieHeader : setCookies)
            {
                if (setCookieHeader != null)
                {
                    try
                    {
                        for (HttpCookie httpCookie : HttpCookie.parse(setCookieHeader))
                        {
                            cookies.add(fromHttpCookie(httpCookie, url));
                        }
                    }
                    catch (IllegalArgumentException ex)
                    {
                        // Headers that can't be parsed are logged and skipped.
                        LOG.warn("Error parsing HTTP cookie", ex);
                    }
                }
            }
        }
        return cookies;
    }

    /**
     * Formats an expiration time as a human-readable duration string.
     * @param secondsFromNow The time in seconds from now that the duration string should represent. Zero
     *        indicates the current instant in time, and a negative value indicates a session cookie.
     * @return The given number of seconds formatted as a single non-zero time unit of measure from most
     *         granular to least granular, or a fixed message for a zero or negative time.
     */
    public static String formatDuration(long secondsFromNow)
    {
        if (secondsFromNow < 0)
        {
            return UiStrings.getCookiesExpirationSession();
        }
        else if (secondsFromNow == 0)
        {
            return UiStrings.getCookiesExpirationImmediate();
        }

        long value = secondsFromNow;
        int i = 0;
        for (; i < UNITS.size(); i++)
        {
            long converted = UNITS.get(i).getFromSeconds().applyAsLong(secondsFromNow);
            if (converted == 0)
            {
                break;
            }
            else
            {
                value = converted;
            }
        }
        ExpirationTimeUnit unit = UNITS.get(i - 1);
        String name = (value == 1) ? unit.getSingular() : unit.getPlural();
        return String.format("%d %s", value, name);
    }

    /**
     * Creates an internal representation of an HTTP cookie.
     * @param cookie An HTTP cookie.
     * @param url The address of the request that received the response.
     * @return An internal representation of the given HTTP cookie.
     */
    public static Cookie fromHttpCookie(HttpCookie cookie, String url)
    {
        return new Cookie(cookie.getName(), cookie.getValue(), CookieSource.HTTP, url, cookie.getDomain(),
                cookie.getMaxAge(), cookie.getSecure(), cookie.isHttpOnly());
    }

    /**
     * Creates an internal representation of an embedded browser cookie.
     * @param cookie An embedded browser cookie.
     * @param url The address of the document that committed the cookie.
     * @return An internal representation of the given embedded browser cookie.
     */
    public static Cookie fromBrowserCookie(com.teamdev.jxbrowser.cookie.Cookie cookie, String url)
    {
        return new Cookie(cookie.name(), cookie.value(), CookieSource.ON_PAGE, url, cookie.domain(),
                cookie.expirationTime().toSeconds() - cookie.creationTime().toSeconds(), cookie.isSecure(),
                cookie.isHttpOnly());
    }
}
