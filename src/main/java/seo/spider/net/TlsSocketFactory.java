/*
 * Delegates socket creation to the SSL socket factory captured when an instance is built. Only
 * sockets layered over an existing socket are adjusted: every supported cipher suite is enabled,
 * DHE suites are dropped for registered hosts, and SNI is suppressed for other registered hosts.
 * Both host sets only grow, so a registered host is affected for every later layered socket.
 */
package seo.spider.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class TlsSocketFactory extends SSLSocketFactory {

    private static final Logger logger = LogManager.getLogger(TlsSocketFactory.class.getName());

    /**
     * Captured at construction, before HttpConnector installs this instance as the default. It
     * therefore refers to the factory that was in place before, not to this one.
     */
    private final SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    /**
     * Hosts match by exact string equality against the host passed to createSocket.
     */
    private final Set<String> noSniHosts = Collections.synchronizedSet(new HashSet<>());

    private final Set<String> noDheHosts = Collections.synchronizedSet(new HashSet<>());

    TlsSocketFactory() {
        super();
    }

    void addNoSniHost(final String host) {
        noSniHosts.add(host);
    }

    void addNoDheHost(final String host) {
        noDheHosts.add(host);
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose)
            throws IOException {
        final Socket sock = defaultFactory.createSocket(s, host, port, autoClose);
        // Order matters: all supported suites are enabled first and then filtered, so running the
        // filter first would let this step re-enable DHE suites.
        enableSupportedCiphers(sock);
        filterDheCiphers(host, sock);
        disableSni(host, sock);
        return sock;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the delegate's defaults, not the wider set enabled on layered sockets.
        return defaultFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return defaultFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(final String host, final int port) {
        // These variants apply no cipher or SNI changes. The message is only built when debug
        // logging is on.
        logger.debug(() -> String.format("host:%s port: %d", host, port));
        try {
            return defaultFactory.createSocket(host, port);
        } catch (final IOException e) {
            // The IOException escapes undeclared, since these overrides drop the throws clause.
            throw sneakyThrow(e);
        }
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) {
        logger.debug(() -> String.format("host:%s port: %d", host, port));
        try {
            return defaultFactory.createSocket(host, port);
        } catch (final IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) {
        logger.debug(() -> String.format("host:%s port: %d localHost: %s localPort:%d", host, port, localHost, localPort));
        try {
            return defaultFactory.createSocket(host, port, localHost, localPort);
        } catch (final IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) {
        logger.debug(() -> String.format("address:%s port: %d localAddress: %s localPort:%d", address, port, localAddress, localPort));
        try {
            return defaultFactory.createSocket(address, port, localAddress, localPort);
        } catch (final IOException e) {
            throw sneakyThrow(e);
        }
    }

    private void filterDheCiphers(final String host, final Socket sock) {
        if (noDheHosts.contains(host) && sock instanceof SSLSocket) {
            final SSLSocket sslSock = (SSLSocket) sock;
            final List<String> s = new LinkedList<>();
            for (final String cipher : sslSock.getEnabledCipherSuites()) {
                // Example: TLS_DHE_RSA_WITH_AES_128_GCM_SHA256 is dropped.
                // TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 stays, because it contains "ECDHE_" but
                // not "_DHE_".
                if (!cipher.contains("_DHE_")) {
                    s.add(cipher);
                }
            }
            final String[] ciphers = s.toArray(new String[0]);
            sslSock.setEnabledCipherSuites(ciphers);
        }
    }

    private static void enableSupportedCiphers(final Socket s) {
        if (s instanceof SSLSocket) {
            final SSLSocket sslSock = (SSLSocket) s;
            sslSock.setEnabledCipherSuites(sslSock.getSupportedCipherSuites());
        }
    }

    private void disableSni(final String host, final Socket sock) {
        if (noSniHosts.contains(host) && sock instanceof SSLSocket) {
            final SSLSocket sslSock = (SSLSocket) sock;
            // A fresh SSLParameters has null cipher suite and protocol lists, which
            // setSSLParameters leaves unchanged, so the earlier cipher changes survive. Only the
            // empty server name list is applied.
            final SSLParameters params = new SSLParameters();
            params.setServerNames(Collections.emptyList());
            sslSock.setSSLParameters(params);
        }
    }

    /** Rethrows the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
