/*
 * Hands a URL's response headers to the JVM-wide default CookieHandler so any cookies in them are
 * stored. When no default handler is installed, the call does nothing.
 */
package seo.spider.spider;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CookieUtil
{
    private static final Logger logger = LogManager.getLogger(CookieUtil.class);

    private CookieUtil()
    {
    }

    public static void storeCookies(String url, Map<String, List<String>> headers)
    {
        logger.debug("storeCookies() url: " + url + ", responseHeaders: " + headers);
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler != null)
        {
            try
            {
                // The handler keys cookies by URI. A URL that fails to parse, or a handler that
                // throws IOException, is logged as a warning and the cookies are dropped instead
                // of being thrown to the caller.
                URI uri = new URI(url);
                cookieHandler.put(uri, headers);
            }
            catch (URISyntaxException e)
            {
                logger.warn("Failed to store cookies, unable to create uri " + e, e);
            }
            catch (IOException e)
            {
                logger.warn("Failed to store cookies " + e, e);
            }
        }
    }
}
