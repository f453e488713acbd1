/*
 * Base for HSTS handling. For https responses, handleResponse reads the Strict-Transport-Security
 * header, and when HstsHost.parse yields a host, passes it to storeHost and then calls the
 * consumer. The consumer is only ever called with true. Subclasses decide how hosts are kept and
 * whether an http URL is redirected.
 */
package seo.spider.spider;

import java.util.function.Consumer;

import uk.co.mivotor.utils.urlutil.URLUtil;
import seo.spider.url.UrlOperations;

public abstract class HstsHandler
{
    public abstract boolean shouldRedirect(String url);

    public void handleResponse(String baseUrl, Consumer<Boolean> trueConsume, ResponseHeaders headers)
    {
        if (UrlOperations.isHttps(baseUrl))
        {
            String hstsHeader = headers.getFirstValue("Strict-Transport-Security");
            String hostKey = toHostKey(baseUrl);
            if (!hstsHeader.isEmpty())
            {
                HstsHost.parse(hostKey, hstsHeader).ifPresent(hstsHost ->
                {
                    storeHost(hstsHost);
                    trueConsume.accept(true);
                });
            }
        }
    }

    protected abstract void storeHost(HstsHost host);

    private static String toHostKey(final String url)
    {
        return URLUtil.getDomain(url).toLowerCase();
    }
}
