package seo.spider.net;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlOperations;
import uk.co.mivotor.utils.urlutil.URLFactory;

/**
 * Handle common SSL failure modes by retrying the request with workarounds.
 */
public abstract class RetryableRequest {

    /** Logger. */
    private static final Logger logger = LogManager.getLogger(RetryableRequest.class.getName());

    /**
     * Perform the request.
     * @throws IOException
     *             in case of a problem
     */
    protected abstract void doRequest() throws IOException;

    /**
     * Perform the request, retrying with workarounds for some SSL failures.
     * Retries on: bad_record_mac, unexpected_message, close_notify, protocol_version,
     * unrecognized_name, Could not generate DH keypair.
     * @param url
     *            the url of the request
     * @throws IOException if there was a problem that could not be handled
     */
    public void requestWithRetry(final String url) throws IOException {
        try {
            doRequest();
        } catch (final IOException e) {
            // the SSL workarounds only apply to matching urls
            if (!UrlOperations.isHttps(url)) {
                throw e;
            } else {
                handleSslFailure(url, e);
            }

        }
    }

    /**
     * Process the given IOException to see if it can be handled and if we need to retry the request.
     * @param url
     *            the url of the request
     * @param e
     *            the exception
     */
    private void handleSslFailure(final String url, final IOException e) {
        try {
            final String exceptionString = e.toString();
            if (exceptionString.contains("bad_record_mac")) {
                logger.info("Looks like we hit a SSLv3 only web server when requesting "
                        + url + ", retrying with SSLv3 workaround enabled.");
                final String previousProtocols = System.getProperty("https.protocols");
                System.setProperty("https.protocols", "SSLv3");
                runWithCleanup(() -> restoreProperty("https.protocols", previousProtocols));
            } else if (exceptionString.contains("Received fatal alert: unexpected_message")
                    || exceptionString.contains("Received fatal alert: close_notify")
                    || exceptionString.contains("protocol_version")) {
                logger.info("Will retry " + url + ", using TLSv1.");
                final String previousProtocols = System.getProperty("https.protocols");
                System.setProperty("https.protocols", "TLSv1");
                runWithCleanup(() -> restoreProperty("https.protocols", previousProtocols));
            } else if (e.toString().contains("unrecognized_name")) {
                logger.info("Got 'unrecognised_name' from "
                        + url
                        + ", adding to list of servers that can't handle the SNI"
                        + " TLS extension and retrying.");
                HttpConnector.addNoSniHost(URLFactory.createURL(url).getHost());
                doRequest();
            } else if (e.toString().contains("Could not generate DH keypair")) {
                logger.info("Got 'Could not generate DH keypair' from " + url
                        + ", will try without Diffie Hellman.");
                HttpConnector.addNoDheHost(URLFactory.createURL(url).getHost());
                doRequest();
            } else {
                throw e;
            }
        } catch (final Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Perform the request, then run the cleanup.
     *
     * @param cleanup
     *            the cleanup
     * @throws IOException in case of a problem
     */
    private void runWithCleanup(final Performable cleanup) throws IOException {
        try {
            doRequest();
        } catch (final Exception e) {
            throw e;
        } finally {
            cleanup.perform();
        }
    }

    /** Restores a system property to the given value, clearing it if the value is null. */
    private static void restoreProperty(final String key, final String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Rethrows the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
