/*
 * Stores HSTS hosts learned from responses and decides whether a plain http URL should be
 * switched, by matching its lower-cased domain against the unexpired stored hosts. The
 * CopyOnWriteArrayList lets checks and stores run on different threads without locking, and each
 * write copies the list.
 */
package seo.spider.spider;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.urlutil.URLUtil;
import seo.spider.url.UrlOperations;

public class HstsEnabled extends HstsHandler
{
    private static final Logger logger = LogManager.getLogger(HstsEnabled.class);
    private final List<HstsHost> hstsHosts = new CopyOnWriteArrayList<>();

    @Override
    public boolean shouldRedirect(final String url)
    {
        logger.debug(() -> "Performing HSTS redirect check for " + url);
        boolean redirect = false;
        if (UrlOperations.isHttp(url))
        {
            // Expired entries are pruned on every check, so a host stops forcing redirects once it
            // expires, even if it is never stored again.
            hstsHosts.removeIf(HstsHost::isExpired);
            final String hostKey = toHostKey(url);
            Optional<HstsHost> match = hstsHosts.stream().filter(host -> host.matchesDomain(hostKey)).findFirst();
            logger.debug(() -> "Matching HSTS host for domain: " + hostKey + " is: " + match);
            redirect = match.isPresent();
        }
        logger.debug("HSTS redirect check for url: " + url + " redirect: " + redirect);
        return redirect;
    }

    @Override
    public void storeHost(final HstsHost host)
    {
        // Replaces any earlier entry for the same domain. A host that is already expired only
        // clears the old entry and is not added.
        hstsHosts.removeIf(hstsHost -> hstsHost.getDomain().equals(host.getDomain()));
        if (!host.isExpired())
        {
            hstsHosts.add(host);
        }
    }

    @Override
    public String toString()
    {
        return "HstsEnabled [mHosts=" + hstsHosts + "]";
    }

    private static String toHostKey(final String url)
    {
        return URLUtil.getDomain(url).toLowerCase();
    }
}
