/*
 * Opens an HTTP connection to a URL during construction, then follows HSTS upgrades and 3xx
 * redirects until a 2xx response, an excluded or repeated URL, another status, or the hop limit
 * ends the walk. followRedirects drives the loop and calls handleResponse for each plain hop; both
 * replace the shared connection field, so after construction it points at the last URL reached.
 * Callers read isSuccessful and getConnection afterwards, and the file name only labels log
 * messages. I/O and URL errors escape unchecked through sneakyThrow.
 */
package uk.co.mivotor.seospider.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.net.HttpConnector;
import seo.spider.spider.HstsHandler;
import seo.spider.spider.ResponseHeaderAnalyzer;
import seo.spider.spider.ResponseHeaders;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HttpStatusChecks;

/**
 * This class fetches a named file and follows redirects.
 */
public class FileFetcher
{
    private static final Logger LOG = LogManager.getLogger(FileFetcher.class);

    private final String fileName;
    private final SpiderConfig config;
    /**
     * Used both to decide whether a URL must move to https and to record the headers of each
     * response.
     */
    private final HstsHandler hstsPolicy;

    /**
     * Replaced on every redirect or HSTS upgrade, so it holds the connection of the most recent
     * hop.
     */
    private HttpURLConnection connection;
    /**
     * Set to true only when a response in the chain has a 2xx status.
     */
    private boolean success;
    private boolean filterEnabled = true;

    public FileFetcher(URL url, String fileName, SpiderConfig config, HstsHandler hstsPolicy)
    {
        this.fileName = fileName;
        this.config = config;
        this.hstsPolicy = hstsPolicy;

        this.connection = HttpConnector.openConnection(url, config);
        this.followRedirects();
    }

    public boolean isSuccessful()
    {
        return this.success;
    }

    public HttpURLConnection getConnection()
    {
        return connection;
    }

    private boolean isAllowed(String url)
    {
        // always allow URLs when filters disabled
        if (!filterEnabled)
        {
            return true;
        }
        return config.getExcludeManager().isNotExcluded(url);
    }

    private void followRedirects()
    {
        String url;
        boolean ok = true;
        // Every URL visited, including the http form before an HSTS upgrade. It serves both for
        // loop detection and as the hop counter.
        Set<String> queuedUrls = new HashSet<>();

        do
        {
            url = this.connection.getURL().toString();
            // Checks run in this order: exclusion, then a repeat of an earlier URL, then HSTS, and
            // only then the request. So handleResponse never runs for an excluded or repeated URL.
            if (!isAllowed(url))
            {
                LOG.info(this.fileName + " file excluded: " + url);
                ok = false;
            }
            else if (!queuedUrls.add(url))
            {
                // Infinite redirect loop
                LOG.info("Infinite loop detected");
                ok = false;
            }
            else if (hstsPolicy.shouldRedirect(url))
            {
                LOG.info(this.connection.getURL() + " redirected to https version due to HSTS policy");

                try
                {
                    // The https URL differs from the stored http one, so the next pass adds it as
                    // a new entry and it counts toward the hop limit.
                    this.connection = HttpConnector.openConnection(new URL(UrlOperations.toHttps(url)), config);
                }
                catch (MalformedURLException ex)
                {
                    throw sneakyThrow(ex);
                }
            }
            else
            {
                ok = handleResponse();
            }
        }
        while (ok && queuedUrls.size() <= 5);

        // The loop goes on only while at most five URLs are recorded, so at most six are visited,
        // e.g. the start URL plus five redirects. Reaching six entries is reported here.
        if (queuedUrls.size() == 6)
        {
            LOG.info("Too many redirects");
        }
    }

    private boolean handleResponse()
    {
        try
        {
            boolean cont = true;
            // getResponseCode sends the request if it has not been sent yet; the class is compared
            // with 2 and 3 below to tell success from redirect.
            int statusClass = HttpStatusChecks.statusClass(this.connection.getResponseCode());

            final ResponseHeaders responseHeaders = new ResponseHeaders();
            responseHeaders.addAll(this.connection.getHeaderFields());

            // Headers go to the HSTS handler before the status is checked, so a policy header on
            // any hop is recorded, whether it redirects or not; the callback does nothing.
            hstsPolicy.handleResponse(this.connection.getURL().toString(), ok -> { }, responseHeaders);

            if (statusClass == 2)
            {
                this.success = true;
                cont = false;
            }
            else if (statusClass == 3)
            {
                Optional<EncodedUrl> redirect = new ResponseHeaderAnalyzer(responseHeaders).resolveRedirect(this.connection.getURL(), statusClass, config);
                if (redirect.isPresent())
                {
                    LOG.info(() -> String.format("%s redirects to %s", this.connection.getURL(), redirect.get()));
                    // The finished connection is closed before the field is overwritten with one
                    // for the target.
                    this.connection.disconnect();
                    this.connection = HttpConnector.openConnection(new URL(redirect.get().getUrl()), config);
                }
                else
                {
                    LOG.info(() -> String.format("%s tried to redirect, but Location header wasn't set", this.connection.getURL()));
                    cont = false;
                }
            }
            else
            {
                cont = false;
                LOG.info(String.format("No %s file at '%s', got response code: %d %s", this.fileName, this.connection.getURL(), this.connection.getResponseCode(), this.connection.getResponseMessage()));
            }
            return cont;
        }
        catch (IOException ex)
        {
            // MalformedURLException from the new URL is an IOException too, so both leave the
            // constructor unchecked.
            throw sneakyThrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original checked exception is thrown
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(ex).
        throw (T) thrown;
    }
}
