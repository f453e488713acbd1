/*
 * Opens HTTP connections carrying the configured user agent, custom headers and response timeout.
 * The first openConnection call applies process-wide settings: redirects are no longer followed by
 * any HttpURLConnection, and a TlsSocketFactory becomes the default for HTTPS. That shared factory
 * is what addNoSniHost and addNoDheHost register hosts with, so their effect reaches sockets
 * created later.
 */
package seo.spider.net;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import seo.spider.config.SpiderUserAgentConfig;
import seo.spider.config.SpiderConfig;

public final class HttpConnector {

    private static boolean initialized = false;

    private static TlsSocketFactory socketFactory;

    /**
     * Synchronized so that concurrent first calls create and install the factory only once. Later
     * calls just see the flag set.
     */
    private static synchronized void initialize() {
        if (!initialized) {
            HttpURLConnection.setFollowRedirects(false);
            socketFactory = new TlsSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
            initialized = true;
        }
    }

    /**
     * Requires openConnection to have run at least once, because socketFactory is only assigned
     * inside initialize.
     */
    public static void addNoSniHost(final String host) {
        socketFactory.addNoSniHost(host);
    }

    public static void addNoDheHost(final String host) {
        socketFactory.addNoDheHost(host);
    }

    public static HttpURLConnection openConnection(final URL url, SpiderConfig spiderConfig) {
        try {
            initialize();

            final SpiderUserAgentConfig userAgentConfig = spiderConfig.getUserAgentConfig();

            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // set the user agent
            connection.setRequestProperty("User-Agent", userAgentConfig.getUserAgent());

            // Runs after User-Agent is set, so a custom header with that name replaces the
            // configured user agent.
            for (HttpHeader header : spiderConfig.getCustomHttpHeadersConfig().getNonEmptyHttpHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }

            // Example: a 30 second response timeout gives 30000 ms, used for both the connect
            // timeout and the read timeout.
            final int timeoutPeriod = (int) TimeUnit.SECONDS.toMillis(spiderConfig.getCrawlConfig().getResponseTimeoutInSeconds());
            connection.setConnectTimeout(timeoutPeriod);
            connection.setReadTimeout(timeoutPeriod);

            return connection;
        } catch (final Throwable e) {
            // Checked exceptions such as IOException pass to the caller unchanged, without being
            // declared.
            throw sneakyThrow(e);
        }
    }

    /** Rethrows the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
